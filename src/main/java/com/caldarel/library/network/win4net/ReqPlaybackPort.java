/*
 * Builds a playback-port request that has no body: MakePacketData sets the playback object and
 * command as a network request, lets HeaderPacket write the header, and returns the header size.
 */
package com.caldarel.library.network.win4net;

//--------------------------------------------------------------------------
// 플레이백 포트 1
//--------------------------------------------------------------------------
public class ReqPlaybackPort extends HeaderPacket {
	
	public int GetLength() {
		
		return super.GetLength() + length; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		
		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.PLAYBACK;
		mMajorCommand	= PacketIdentifier.REQPLAYBACKPORT;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;
		
		super.MakePacketData(PacketData, PacketDataLen);
		
		// Nothing is written after the header, so the end offset is the header length itself.
		return nOffSet;
	}
}
