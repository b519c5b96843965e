/*
 * Builds a search/playback request. Its 47-byte body is play mode, speed and search mode bytes,
 * then 8 date-time bytes, a 16-byte HDD id, 8-byte physical and logical positions, and a 4-byte
 * ext length. Offsets run 40, 41, 42, 43, 51, 67, 75 and 83, and MakePacketData returns 87.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchPlayMode extends HeaderPacket
{
	public byte mPlayMode;
	public byte mSpeed;
	public byte mSearchMode;
	/**
	 * Not allocated here; it must be set to at least 8 bytes for the date-time to be sent.
	 */
	public byte[] mSearchDateTime;
	public byte[] mHddID = new byte[16];
	public byte[] mStartPhysicalFilePos = new byte[8];
	public byte[] mStartLogicalFilePos = new byte[8];
	public int mExtLen = 0;

	public ReqSearchPlayMode()
	{
	}

	/**
	 * 47 body bytes plus mExtLen plus 40, e.g. 87 when mExtLen is 0.
	 */
	@Override
	public int GetLength()
	{
		int len = 0;
		len += 1; //Play Mode
		len += 1; //Speed
		len += 1; //Search Mode
		len += 8; //Search Date Time base on Search Mode
		len += 16;//HDDID
		len += 8; //Phisical Pos
		len += 8; //Logical Pos
		len += 4; //Ext Length
		len += mExtLen;

		return len + super.GetLength();
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();
		PacketData[pos] = mPlayMode; pos += 1;
		PacketData[pos] = mSpeed; pos += 1;
		PacketData[pos] = mSearchMode; pos += 1;
		
		// If the array is null or shorter than 8 bytes, arraycopy throws before copying, the
		// exception is dropped, and the 8 bytes keep prior buffer content.
		try {
			System.arraycopy(mSearchDateTime, 0, PacketData, pos, 8);
		} catch(NullPointerException e) {
		} catch(IndexOutOfBoundsException e) {
		} catch(ArrayStoreException e) {
		}
		// Advancing even after a failed copy keeps every later field at its fixed offset.
		pos += 8;
		
		try {
			System.arraycopy(mHddID, 0, PacketData, pos, 16);
		} catch(NullPointerException e) {
		} catch(IndexOutOfBoundsException e) {
		} catch(ArrayStoreException e) {
		}
		pos += 16;
		
		try {
			System.arraycopy(mStartPhysicalFilePos, 0, PacketData, pos, 8);
		} catch(NullPointerException e) {
		} catch(IndexOutOfBoundsException e) {
		} catch(ArrayStoreException e) {
		}
		pos += 8;
		
		try {
			System.arraycopy(mStartLogicalFilePos, 0, PacketData, pos, 8);
		} catch(NullPointerException e) {
		} catch(IndexOutOfBoundsException e) {
		} catch(ArrayStoreException e) {
		}
		pos += 8;

		ByteArrayUtil.IntToByte(PacketData, pos, (short) mExtLen);
		pos += 4;

		id = PacketIdentifier.ID_REQ_SEARCHPLAYMODE;
		length = pos - super.GetLength();
		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
