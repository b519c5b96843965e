/*
 * Builds the LIVE start request: channel set, start time, end time and a Win4NetMinSec value,
 * written in that order after the base header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLiveStart extends HeaderPacket {
	public int ch_num_set;
	public Win4NetDvrTime start = new Win4NetDvrTime();	
	public Win4NetDvrTime end = new Win4NetDvrTime();	
	public Win4NetMinSec current = new Win4NetMinSec();
	
	public int GetLength()
	{
		// The same sum MakePacketData produces: 4 for ch_num_set plus the three encoded time
		// parts.
		length = start.GetLength() + end.GetLength() + current.GetLength() + 4;
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.LIVE;
		mMajorCommand	= PacketIdentifier.REQLIVESTART;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		ByteArrayUtil.IntToByte(PacketData, pos, ch_num_set);
		pos += 4;
		
		pos = start.MakePacketData(PacketData, PacketDataLen, pos);
		pos = end.MakePacketData(PacketData, PacketDataLen, pos);
		// current is written last, after end, and pos then marks the end of the packet, which is
		// returned.
		pos = current.MakePacketData(PacketData, PacketDataLen, pos);

		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
