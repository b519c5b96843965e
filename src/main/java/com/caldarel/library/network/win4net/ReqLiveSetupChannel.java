/*
 * Builds a LIVE channel-setup request: a 4-byte channel set followed by start and end
 * Win4NetDvrTime values, each written by its own MakePacketData.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLiveSetupChannel extends HeaderPacket {
	public int ch_num_set;
	public Win4NetDvrTime start = new Win4NetDvrTime();
	public Win4NetDvrTime end = new Win4NetDvrTime();
	
	public int GetLength()
	{
		// Sets length as a side effect, so calling GetLength before MakePacketData sizes the
		// buffer and the header alike.
		length = 4 + start.GetLength() + end.GetLength();
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.LIVE;
		mMajorCommand	= PacketIdentifier.REQLIVESETUPCHSET;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		ByteArrayUtil.IntToByte(PacketData, pos, ch_num_set);
		pos += 4;
		
		// Start must come before end, and each call returns the next write position.
		pos = start.MakePacketData(PacketData, PacketDataLen, pos);
		pos = end.MakePacketData(PacketData, PacketDataLen, pos);

		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
