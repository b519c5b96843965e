/*
 * Builds a keep-alive answer. After the 17-byte header come err_code, cast to a 2-byte value, and
 * then the DVR time. The header's major fields mark a network system keep-alive that is not a
 * request.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsKeepAlive extends HeaderPacket {
	public int err_code;
	public Win4NetDvrTime time;
	
	public AnsKeepAlive() {
		time = new Win4NetDvrTime();
	}
	
	@Override
	public int GetLength() {
		// Besides returning the size, this also sets the inherited length field.
		length = 2 + time.GetLength();			// Except token size.
		return super.GetLength() + length;
	}
	
	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int pos = super.GetLength();

		mMajorObject = ID_OBJ_SYSTEM;
		mMajorCommand = ID_CMD_KEEP_ALIVE;
		mIsMajorNetwork = true;
		mIsMajorRequest = false;

		ByteArrayUtil.ShortToByte(PacketData, pos, (short)err_code);
		pos += 2;

		pos = time.MakePacketData(PacketData, PacketDataLen, pos);

		// The body is written first so its size can be stored in length before the base class
		// writes the header.
		length = pos - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		return pos;
	}
}
