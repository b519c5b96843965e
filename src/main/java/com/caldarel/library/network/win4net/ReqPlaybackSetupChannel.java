/*
 * Builds a playback channel-setup request. MakePacketData writes the channel set and year index
 * after the header, appends the start and end times through their own MakePacketData, and sets
 * length from the bytes written. Only then does HeaderPacket write the header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqPlaybackSetupChannel extends HeaderPacket {
	
	public int 				ch_num_set;
	public int	 			year_index;
	public Win4NetDvrTime	start		= new Win4NetDvrTime();
	public Win4NetDvrTime	end			= new Win4NetDvrTime();
	
	/**
	 * length is recomputed on each call from the current start and end sizes plus 6 fixed bytes.
	 */
	public int GetLength() {

		// ch_num_set (4) + year_index (2)
		this.length = start.GetLength()
				+ 6
				+ end.GetLength();
		return super.GetLength() + length; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		
		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.PLAYBACK;
		mMajorCommand	= PacketIdentifier.REQPLAYBACKSETUPCHSET;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;
		
		ByteArrayUtil.IntToByte(PacketData, nOffSet, this.ch_num_set);
		nOffSet += 4;
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year_index));
		nOffSet += 2;
		// Each time object writes itself at nOffSet and returns the offset just past its own
		// bytes.
		nOffSet = this.start.MakePacketData(PacketData, PacketDataLen, nOffSet);
		nOffSet = this.end.MakePacketData(PacketData, PacketDataLen, nOffSet);
		// length must hold the body size before super.MakePacketData runs, so the header is
		// written last.
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nOffSet;
	}
}
