/*
 * Builds the request that opens a video channel: two 4-byte fields, channel and extension length,
 * after the base header, tagged with ID_REQ_CHANNELOPEN.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqOpenChannelPacket extends HeaderPacket {
	public int videoChannel = 0;
	public int extLen = 0;
	
	public int GetLength()
	{
		return super.GetLength() + (4+4);
	}
	
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		ByteArrayUtil.IntToByte(PacketData, pos, videoChannel);	// video channel
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, extLen);		// extlen
		pos += 4;

		id = PacketIdentifier.ID_REQ_CHANNELOPEN;	// open channel
		// Eight here, from the two ints.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
