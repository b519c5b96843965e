/*
 * Builds a request for one year's file list. Year index and year go out as two 2-byte values, then
 * the length is recorded before the header is written.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchFileListYear extends HeaderPacket {
	
	public int year_index;
	public int year;
	
	public int GetLength() {

		// year_index, year (2 each)
		return super.GetLength() + 4; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();
		
		mMajorObject	= PacketIdentifier.SEARCH;
		mMajorCommand	= PacketIdentifier.REQSEARCHFILELISTYEAR;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		// Both values are narrowed to short, so only their low 16 bits reach the buffer.
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year_index));
		nOffSet += 2;
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year));
		nOffSet += 2;
		
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return nOffSet;
	}
}
