/*
 * Builds the request that closes a video channel: the channel number and extension length go after
 * the base header, and id and length are set before super.MakePacketData runs.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqCloseChannelPacket extends HeaderPacket {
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

		id = PacketIdentifier.ID_REQ_CHANNELCLOSE;	// close channel
		// Always 8 here, from the two 4-byte ints.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
