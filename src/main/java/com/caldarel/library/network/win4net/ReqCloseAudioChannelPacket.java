/*
 * Builds the request that closes an audio channel: MakePacketData writes the channel number and an
 * extension length after the base header, then sets id and payload length before
 * super.MakePacketData runs.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqCloseAudioChannelPacket extends HeaderPacket {
	public int mExtLen = 0;
	public int mAudioChannel = 0;
	
	public int GetLength()
	{
		return super.GetLength() + (4+4+mExtLen);
	}
	
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();
		id = PacketIdentifier.ID_REQ_CLOSE_AUDIO;	// close audio channel

		ByteArrayUtil.IntToByte(PacketData, pos, mAudioChannel);	// audio channel
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, mExtLen);		// extlen
		pos += 4;

		// Eight here, the two 4-byte ints just written.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
