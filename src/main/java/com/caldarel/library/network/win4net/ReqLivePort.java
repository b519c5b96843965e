/*
 * Builds a LIVE port request with no payload of its own; only the major object, command and flags
 * are set before the base class runs.
 */
package com.caldarel.library.network.win4net;

public class ReqLivePort extends HeaderPacket {
	public int GetLength()
	{
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.LIVE;
		mMajorCommand	= PacketIdentifier.REQLIVEPORT;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		super.MakePacketData(PacketData, PacketDataLen);

		// Returns the header length, since nothing follows it.
		return pos;
	}
}
