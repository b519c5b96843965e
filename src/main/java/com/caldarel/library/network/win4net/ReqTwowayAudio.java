/*
 * Builds a two-way audio request. One start byte and a 4-byte extension length follow the header,
 * and the header is tagged through id.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

//--------------------------------------------------------------------------
// 양방향 오디오 요청
//--------------------------------------------------------------------------
public class ReqTwowayAudio extends HeaderPacket {
	
	public byte		mStart 			= 0;
	public int 		mExtLen			= 0;
	
	public int GetLength() {

		// GetLength adds mExtLen on top of the 5 body bytes, while the length recorded in
		// MakePacketData covers only those 5.
		return mExtLen + 1 + 4  + super.GetLength(); 
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();


		PacketData[nOffSet++]	= mStart;
		ByteArrayUtil.IntToByte  (PacketData, nOffSet, (short)(this.mExtLen));
		nOffSet += 4;

		// id marks this packet type, in place of the major object and command fields.
		id = PacketIdentifier.ID_REQ_TWOWAY;
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		return nOffSet;
	}
}
