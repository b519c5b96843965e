/*
 * Builds a request for one hour's file list. It writes year index, year, month, day and hour, then
 * a 4-byte channel set, giving an 11-byte body. It records length, then lets HeaderPacket write
 * the header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchFileListHour extends HeaderPacket {
	
	public int year_index;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int ch_num_set;
	
	public int GetLength() {

		// year_index, year (2 each) + month, day, hour (1 each) + ch_num_set (4)
		return super.GetLength() + 11; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.SEARCH;
		mMajorCommand	= PacketIdentifier.REQSEARCHFILELISTHOUR;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year_index));
		nOffSet += 2;
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year));
		nOffSet += 2;
		// Month, day and hour each go out as a single byte, so only values 0 to 255 survive the
		// cast.
		PacketData[nOffSet++]=(byte)(this.month);
		PacketData[nOffSet++]=(byte)(this.day);
		PacketData[nOffSet++]=(byte)(this.hour);
		ByteArrayUtil.IntToByte  (PacketData, nOffSet, this.ch_num_set );
		nOffSet += 4;
		
		// This gives 2+2+1+1+1+4 = 11, matching GetLength.
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return nOffSet;
	}
}
