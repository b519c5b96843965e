/*
 * Builds a DVR status request tagged as INFO and REQINFODVRSTATUS: a 2-byte channel set, an
 * encoded Win4NetDvrTime, then five 4-byte ints, all after the base header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqDVRInfo extends HeaderPacket {
	public int video_ch_num_set = 0;
	Win4NetDvrTime dvrTime = new Win4NetDvrTime();
	public int relay_ch = 0;
	public int relay_status = 0;
	public int reserve_0 = 0;
	public int reserve_1 = 0;
	public int reserve_2 = 0;

	public int GetLength()
	{
		// 4*5+2 counts the five ints and the short channel field, and the time part adds its own
		// length.
		return super.GetLength() + dvrTime.GetLength() + (4*5+2);
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.INFO;
		mMajorCommand	= PacketIdentifier.REQINFODVRSTATUS;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;
		
		// Only the low 16 bits of video_ch_num_set are sent.
		ByteArrayUtil.ShortToByte(PacketData, pos, (short)video_ch_num_set);	// video channel
		pos += 2;

		// The time object writes at pos and returns the position after its bytes, so the relay and
		// reserve fields follow it directly.
		pos = dvrTime.MakePacketData(PacketData, PacketDataLen, pos);

		ByteArrayUtil.IntToByte(PacketData, pos, relay_ch);	// relay channel
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, relay_status);	// relay status
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, reserve_0);		// reserve_0
		pos += 4;
		
		ByteArrayUtil.IntToByte(PacketData, pos, reserve_1);		// reserve_1
		pos += 4;
		
		ByteArrayUtil.IntToByte(PacketData, pos, reserve_2);		// reserve_2
		pos += 4;

		// Taken from pos, so it matches whatever dvrTime actually wrote.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
