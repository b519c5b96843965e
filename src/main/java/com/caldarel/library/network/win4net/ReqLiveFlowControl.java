/*
 * Builds a LIVE flow-control request whose 4-byte payload is a channel byte, a frame-number byte
 * and a 2-byte GOP number.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLiveFlowControl extends HeaderPacket {
	public int channel;
	public int frame_num;
	public int gop_number;
	
	public int GetLength()
	{
		// 1+1+2 bytes, and GetLength also stores this value in length.
		length = 4;
		return super.GetLength() + length;
	}
	
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.LIVE;
		mMajorCommand	= PacketIdentifier.REQLIVEFLOWCONTROL;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		// The cast keeps only the low 8 bits, so channel 300 would go out as 44.
		PacketData[pos] = (byte)channel;
		pos++;

		PacketData[pos] = (byte)frame_num;
		pos++;
		
		ByteArrayUtil.ShortToByte(PacketData, pos, (short)gop_number);
		pos += 2;

		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
