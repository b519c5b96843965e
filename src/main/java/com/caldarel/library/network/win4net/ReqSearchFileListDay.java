/*
 * Builds a request for one day's file list. It writes a 7-byte body of channel, year index, year,
 * month and day after the header, records length, then lets HeaderPacket write the header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchFileListDay extends HeaderPacket {
	
	public int ch;
	public int year_index;
	public int year;
	public int month;
	public int day;
	
	public int GetLength() {

		// ch (1) + year_index, year (2 each) + month, day (1 each)
		return super.GetLength() + 7; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.SEARCH;
		mMajorCommand	= PacketIdentifier.REQSEARCHFILELISTDAY;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		// Casts keep only the low byte or the low 16 bits; for example, ch 257 goes out as 1.
		PacketData[nOffSet++]=(byte)(this.ch);
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year_index));
		nOffSet += 2;
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year));
		nOffSet += 2;
		PacketData[nOffSet++]=(byte)(this.month);
		PacketData[nOffSet++]=(byte)(this.day);
		
		// This always gives 7, matching the fixed count GetLength reports.
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return nOffSet;
	}
}
