/*
 * Builds a login request. After the 12-byte header it writes the user ID and then the password,
 * each preceded by a 2-byte length taken from String.length(), and then one OEM byte. The body is
 * written first, from offset 12, so the header can carry its size.
 */
package com.caldarel.library.network.scorp;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLoginPacket extends HeaderPacket {
	public String	_UserID;
	public String	_Password;
	public byte		_oemInfo;
	public String	_ServerIP;
	public int	    _ServerPort;
	
	@Override
	public int GetLength() {
		return 2 + _UserID.length() + 2+ _Password.length() + 1 + super.GetLength();
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int pos = super.GetLength();
		int nLength;

		// UserID
		nLength = _UserID.length();
		ByteArrayUtil.ShortToByte(PacketData, pos, (short)nLength);	pos += 2;
		ByteArrayUtil.StringToByte(PacketData, pos, _UserID);
		pos += nLength;

		// Password
		nLength = _Password.length();
		ByteArrayUtil.ShortToByte(PacketData, pos, (short)nLength);	pos += 2;
		ByteArrayUtil.StringToByte(PacketData, pos, _Password);
		pos += nLength;

		// oemInfo
		PacketData[pos] = _oemInfo; pos += 1;

		_Protocol_ID = PacketIdentifier.ID_REQ_LOGIN;
		_Result = 0;
		// For a 3-character ID and a 4-character password, pos ends at 12+5+6+1 = 24, so the
		// appended length is 12, matching GetLength().
		_AppendedDataLen = pos - super.GetLength();
		
		super.MakePacketData(PacketData, PacketDataLen);
		
		return pos;
	}

}
