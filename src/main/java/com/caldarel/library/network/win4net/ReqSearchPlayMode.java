/*
 * Builds the search packet that precedes playback. Play mode, speed and search mode take one byte
 * each. Fixed-width copies follow for the date-time (8), drive id (16) and the two start positions
 * (8 each), then a 4-byte extension length. The header is tagged by setting id, not the major
 * object and command fields.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

//--------------------------------------------------------------------------
// 플레이백 시작을 위한 검색용 파일
//--------------------------------------------------------------------------
public class ReqSearchPlayMode extends HeaderPacket {
	
	public byte		mPlayMode = 0;
	public byte		mSpeed;
	public byte 	mSearchMode = 0;	
	public byte 	mSearchDateTime[];
	public byte 	mHddID[] = new byte[16];				
	public byte 	mStartPhysicalFilePos[] = new byte[8];
	public byte 	mStartLogicalFilePos[] = new byte[8];
	public int 		mExtLen = 0;
	
	public int GetLength() {

		// GetLength counts the 47 body bytes plus mExtLen, while MakePacketData writes only the 47
		// and sets length from them.
		return mExtLen + 1 + 1+ 1 + 8 + 16 + 8 + 8 + 4  + super.GetLength(); // 47 + mExtLen
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen) {

		int nOffSet	= super.GetLength();


		PacketData[nOffSet++]	= mPlayMode;
		PacketData[nOffSet++]	= mSpeed;
		PacketData[nOffSet++]	= mSearchMode;
		// Every copy below is a fixed width. If a source array is null or too short, or the buffer
		// too small, the exception is swallowed and nOffSet still advances, so those bytes keep
		// whatever the buffer already held.
		try {
			System.arraycopy(mSearchDateTime, 0, PacketData, nOffSet, 8);
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException iobe) {}
		catch (ArrayStoreException ase) {}
		nOffSet += 8;
		
		try {
			System.arraycopy(mHddID, 0, PacketData, nOffSet, 16);
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException iobe) {}
		catch (ArrayStoreException ase) {}
		nOffSet += 16;

		try {
			System.arraycopy(mStartPhysicalFilePos, 0, PacketData, nOffSet, 8);
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException iobe) {}
		catch (ArrayStoreException ase) {}
		nOffSet += 8;

		try {
			System.arraycopy(mStartLogicalFilePos, 0, PacketData, nOffSet, 8);
		}
		catch (NullPointerException e) {}
		catch (IndexOutOfBoundsException iobe) {}
		catch (ArrayStoreException ase) {}
		nOffSet += 8;

		ByteArrayUtil.IntToByte  (PacketData, nOffSet, (short)(this.mExtLen));
		nOffSet += 4;

		// This request is identified by id, where the other requests set mMajorObject and
		// mMajorCommand.
		id = PacketIdentifier.ID_REQ_SEARCHPLAYMODE;
		length	= nOffSet - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);
		return nOffSet;
	}
}
