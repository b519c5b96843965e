/*
 * Builds a playback-start request. The body holds a channel set, start and end times, the current
 * minute and second, and a tick. Each nested time object writes itself and hands back the next
 * offset. The body length is then recorded before HeaderPacket writes the header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqPlaybackStart extends HeaderPacket {
	
	public int				ch_num_set;

	public Win4NetDvrTime	start		= new Win4NetDvrTime();
	public Win4NetDvrTime	end			= new Win4NetDvrTime();
	public Win4NetMinSec	current		= new Win4NetMinSec();

	public int				tick;
	
	public int GetLength() {
		
		// ch_num_set (4) + tick (4)
		this.length = start.GetLength()
				+ end.GetLength()
				+ current.GetLength()
				+ 8;
		return super.GetLength() + length; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		
		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.PLAYBACK;
		mMajorCommand	= PacketIdentifier.REQPLAYBACKSTART;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		// Body order: channel set (4), start, end, current, tick (4); GetLength adds the same
		// pieces.
		ByteArrayUtil.IntToByte	(PacketData, nOffSet, this.ch_num_set );
		nOffSet += 4;
		nOffSet = this.start.MakePacketData(PacketData, PacketDataLen, nOffSet);
		nOffSet = this.end.MakePacketData(PacketData, PacketDataLen, nOffSet);
		nOffSet = this.current.MakePacketData(PacketData, PacketDataLen, nOffSet);
		ByteArrayUtil.IntToByte	(PacketData, nOffSet, this.tick);
		nOffSet += 4;

		// Body size comes from the final offset minus the header size, so it stays correct if a
		// time object's length changes.
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		
		return nOffSet;
	}
}
