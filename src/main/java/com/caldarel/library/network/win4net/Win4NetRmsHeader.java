/*
 * Decodes a fixed 254-byte recording header. Parse reads the leading ints, skips the 20-byte event
 * block, and reads 30 cumulative frame sizes, a 21-byte title, byte-sized flags and frame rates;
 * it returns the offset after them. GetFrameLength then turns the cumulative sizes into per-frame
 * lengths.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class Win4NetRmsHeader {
	
	public int nChannel;
	public int nDisplayCh;
	public int nGopSize;
	public int nStartTime;
	public int nStartTick;
	public int nEndTime;
	public int nEndTick;
	public int nSyncTime;
	public int nIFrameSize;
	public int Reserved01;
	public int Reserved02;
	/**
	 * GetFrameLength treats entry n as the running total through frame n.
	 */
	public int nFrameSize[] = new int[30];
	public String szTitle;
	public int nModelNumber;
	public Win4NetRmsEvent Event = new Win4NetRmsEvent();
	public int nInvalid;
	public int nVideoMode;
	public int bWaterMark;
	public int bEncryption;
	public int bSignalLoss;
	public int nFrameCount;
	/**
	 * Parse fills only entries 0-29.
	 */
	public int[] nFrameRate = new int[32];
	public int[] nDelayTick = new int[31];
	public int[] nFrameTick = new int[31];

	/**
	 * Example: nFrameSize[0]=100 and nFrameSize[1]=250 give frame 1 a length of 150. FrameNum must
	 * be 0-29, or the array index fails.
	 */
	public int GetFrameLength(int FrameNum) {
		int FrameLength;
		
		if (FrameNum == 0)
	        FrameLength = nFrameSize[0];
	    else
	        FrameLength = nFrameSize[FrameNum] - nFrameSize[FrameNum - 1];

	    return FrameLength;
	}

	/**
	 * Fields are read in wire order, not in declaration order; every int is 4 bytes read through
	 * ByteArrayUtil with no byte swap.
	 */
	public int Parse(byte[] PacketData, int pos) {
		nChannel = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nDisplayCh = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nGopSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nStartTime = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nStartTick = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nEndTime = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nEndTick = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nSyncTime = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nIFrameSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		pos = Event.Parse(PacketData, pos);
		
		bEncryption = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		bSignalLoss = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nInvalid = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		nFrameCount = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		Reserved01 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		Reserved02 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		for (int i = 0; i < 30; i++) {
			nFrameSize[i] = ByteArrayUtil.byteArrayToInt(PacketData, pos);
			pos += 4;
		}
		           
		szTitle = ByteArrayUtil.byteArrayToString(PacketData, pos, 21);
		pos += 21;
		
		// Each single byte is sign-extended, so values of 128 or more become negative ints.
		bWaterMark = PacketData[pos]; pos++;
		nModelNumber = PacketData[pos]; pos++;
		nVideoMode = PacketData[pos]; pos++;
		
		for (int i = 0; i < 30; i++) {
			nFrameRate[i] = PacketData[pos];
			pos++;
		}
		
		return pos;
	}

	
}
