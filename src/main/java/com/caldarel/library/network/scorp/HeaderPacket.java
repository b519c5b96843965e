package com.caldarel.library.network.scorp;

import com.caldarel.library.util.ByteArrayUtil;

/**
 * HeaderPacket - 패킷헤더 프로토콜
 *
 */
public class HeaderPacket {
	public int _Protocol_ID = 0;
	public int _Result = 0;
	public int _AppendedDataLen = 0;
	
	/**
	 * GetLength - 멤버변수들에 대응되는 바이트배열의 길이를 돌려준다.
	 * 
	 * @return 바이트배열길이
	 */
	public int GetLength() {
		// Fixed 12-byte header holding Protocol_ID, Result and AppendedDataLen as 4-byte ints at
		// offsets 0, 4 and 8.
		return 12;
	}
	
	/**
	 * ParseData - 바이트배열로부터 멤버변수들에 입력한다.
	 * 
	 * @param PacketData 바이트배열.
	 */
	public void ParseData(byte[] PacketData) {
		_Protocol_ID = ByteArrayUtil.byteArrayToInt(PacketData, 0);
		_Result = ByteArrayUtil.byteArrayToInt(PacketData, 4);
		_AppendedDataLen = ByteArrayUtil.byteArrayToInt(PacketData, 8);
	}
	
	public void Clear() {
	}

	/**
	 * MakePacketData - 멤버변수들에 입력된 데이터를 바이트배열화한다.
	 * 
	 * @param PacketData 바이트배열정보를 받을 수 있는 포인터
	 * @param PacketDataLen 바이트배열포인터의 길이
	 */
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		// Writes only bytes 0-11 and returns 12. Subclasses write their body first and call this
		// last, so AppendedDataLen is already known.
		int pos = 0;
		
		// Protocol_ID
		ByteArrayUtil.IntToByte(PacketData, pos, _Protocol_ID);
		pos += 4;
		
		// Result
		ByteArrayUtil.IntToByte(PacketData, pos, _Result);
		pos += 4;

		// AppendedDataLen
		ByteArrayUtil.IntToByte(PacketData, pos, _AppendedDataLen);
		pos += 4;

		return pos;
	}
	
}
