/*
 * Builds the PLAYBACK flow-control request with the same 4-byte layout as the live one: channel
 * byte, frame-number byte and a 2-byte GOP number.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqPlaybackFlowControl extends HeaderPacket {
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

		mMajorObject	= PacketIdentifier.PLAYBACK;
		mMajorCommand	= PacketIdentifier.REQPLAYBACKFLOWCONTROL;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		PacketData[pos] = (byte)channel;
		pos++;

		PacketData[pos] = (byte)frame_num;
		pos++;
		
		// Only the low 16 bits of gop_number go out.
		ByteArrayUtil.ShortToByte(PacketData, pos, (short)gop_number);
		pos += 2;

		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
