/*
 * Builds a request for one month's file list. Year index, year and month are written as three
 * 2-byte values, the length is recorded, and HeaderPacket writes the header last.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchFileListMonth extends HeaderPacket {
	
	public int year_index;
	public int year;
	public int month;
	
	public int GetLength() {

		// year_index, year, month (2 each)
		return super.GetLength() + 6; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.SEARCH;
		mMajorCommand	= PacketIdentifier.REQSEARCHFILELISTMONTH;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year_index));
		nOffSet += 2;
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year));
		nOffSet += 2;
		// Here month is written as 2 bytes, unlike the 1-byte month in the day and hour requests.
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.month));
		nOffSet += 2;
		
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return nOffSet;
	}
}
