/*
 * Builds the PLAYBACK close request with no payload; it sets the major object, command and flags
 * and leaves the rest to the base class.
 */
package com.caldarel.library.network.win4net;

public class ReqPlaybackClose extends HeaderPacket {
	public int GetLength()
	{
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.PLAYBACK;
		mMajorCommand	= PacketIdentifier.REQPLAYBACKCLOSE;

		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		super.MakePacketData(PacketData, PacketDataLen);

		// Header length only.
		return pos;
	}
}
