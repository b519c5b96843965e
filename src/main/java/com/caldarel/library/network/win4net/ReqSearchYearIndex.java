/*
 * Builds a year-index search request whose body is the year as one 2-byte value, then lets
 * HeaderPacket write the header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchYearIndex extends HeaderPacket {
	
	public int year;
	
	public int GetLength() {

		return super.GetLength() + 2; 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();

		mMajorObject	= PacketIdentifier.SEARCH;
		mMajorCommand	= PacketIdentifier.REQSEARCHYEARINDEX;
		mIsMajorNetwork = true;
		mIsMajorRequest = true;

		// The year is narrowed to short, so only its low 16 bits are sent.
		ByteArrayUtil.ShortToByte(PacketData, nOffSet, (short)(this.year));
		nOffSet += 2;
		
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return nOffSet;
	}
}
