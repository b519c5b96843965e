/*
 * Builds a close-audio request: an 8-byte body at offset 40 holds the audio channel and then the
 * ext length. With the body written first, length comes out as 8, the header is filled last, and
 * the call returns 48.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqCloseAudioChannelPacket extends HeaderPacket
{	
	public int mExtLen = 0;
	public int mAudioChannel = 0;
	
	public ReqCloseAudioChannelPacket()
	{
	}

	/**
	 * Header plus two 4-byte ints plus mExtLen, e.g. 48 when mExtLen is 0.
	 */
	@Override
	public int GetLength()
	{
		int len = super.GetLength();
		
		len += 4;
		len += 4;
		
		len += mExtLen;
		
		return len;
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos =  super.GetLength();
		
		id = PacketIdentifier.ID_REQ_CLOSE_AUDIO;


		//Audio Channel 
		ByteArrayUtil.IntToByte(PacketData, pos, mAudioChannel);		
		pos += 4;

		//Ext Length
		ByteArrayUtil.IntToByte(PacketData, pos, mExtLen);
		
		pos+=4;
		
		length = pos - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		
		return pos;		
	}

}
