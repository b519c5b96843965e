/*
 * Builds a login request. Its body is a 2-byte id length, the id bytes plus a terminator, encMode,
 * a 2-byte password length, the password bytes plus a terminator, oemCode, mode and a 4-byte ext
 * length. Both methods call length() on userID and userPassword, so both strings must be set
 * before either call.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLoginPacket extends HeaderPacket
{
	public String userID;
	public String userPassword;
	public byte encMode;
	public short oemCode;
	public byte mode = 0x03;
	public int extLen = 0;
	
	public ReqLoginPacket()
	{
	}

	/**
	 * Header plus 14 fixed bytes plus both string lengths plus extLen; an id of 5 characters and a
	 * password of 4 with extLen 0 give 63.
	 */
	@Override
	public int GetLength()
	{
		int len = super.GetLength();
		
		len += 2;
		len += userID.length();
		len += 1;
		len += 1;
		len += 2;
		len += userPassword.length();
		len += 1;
		len += 2;
		len += 1;
		len += 4;
		len += extLen;

		return len;
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		// Offsets advance by each string's length() plus one, so later fields sit right after each
		// terminator; the 5-and-4 example ends at 40+23 = 63.
		int pos = super.GetLength();
		
		// string lengths include the terminating null byte
		int user_id_len = userID.length() + 1;
		int user_passwd_len = userPassword.length() + 1;
		
		// The prefix is the length including the terminator, e.g. 6 for a 5-character id, cast to
		// short.
		ByteArrayUtil.ShortToByte(PacketData, pos, (short) user_id_len);
		pos += 2;
		ByteArrayUtil.StringToByte2(PacketData, pos, userID);
		pos += user_id_len;
		PacketData[pos] = encMode;
		pos += 1;
		ByteArrayUtil.ShortToByte(PacketData, pos, (short) user_passwd_len);
		pos += 2;
		ByteArrayUtil.StringToByte2(PacketData, pos, userPassword);
		pos += user_passwd_len;
		ByteArrayUtil.ShortToByte(PacketData, pos, oemCode);
		pos += 2;
		PacketData[pos] = mode;
		pos += 1;
		ByteArrayUtil.IntToByte(PacketData, pos, (short) extLen);
		pos += 4;
		
		id = PacketIdentifier.ID_REQ_LOGIN;
		length = pos - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
