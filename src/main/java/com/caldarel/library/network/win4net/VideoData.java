/*
 * Decodes one video record from a packet buffer into public fields. ParseData reads a 63-byte
 * fixed header starting at the given offset, then optional padding, skips the custom header bytes,
 * copies the stream payload into data and returns the offset just past the record, so calls can be
 * chained over a buffer that holds several records.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.network.TimeVal;
import com.caldarel.library.util.ByteArrayUtil;

public class VideoData {

	public byte[] time = new byte[8];
	public byte curVideoCh;
	public byte frameType;
	public int streamSize;
	public int totalSize;
	public int customHdrSize;
	public byte[] hddID = new byte[16];
	public long curPhysicalPos;
	public long curLogicalPos;
	public byte audioCh;
	public int seq;
	public int paddingSize;
	public byte[] padding;
	public TimeVal mTimeVal;
	/**
	 * Starts at 1 MiB and only ever grows; bytes past streamSize may be left over from an earlier
	 * frame, so readers must stop at streamSize.
	 */
	public byte[] data = new byte[1*1024*1024];

	public VideoData() {
	}

	public int ParseData(byte[] PacketData, int Pos) {
		int i = Pos;
		
		System.arraycopy(PacketData, i, this.time, 0, 8);
		i += 8;
		
		mTimeVal = new TimeVal();
		mTimeVal.getFromByteArray(this.time);
		
		
		curVideoCh = PacketData[i++];
		frameType = PacketData[i++];
		streamSize = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		totalSize = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		System.arraycopy(PacketData, i, this.hddID, 0, 16);
		i += 16;
		curPhysicalPos = ByteArrayUtil.byteArrayToLong(PacketData, i);
		i += 8;
		curLogicalPos = ByteArrayUtil.byteArrayToLong(PacketData, i);
		i += 8;
		audioCh = PacketData[i++];
		seq = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		if(paddingSize > 0) {
			padding = new byte[paddingSize]; 
			System.arraycopy(PacketData, i, padding, 0, paddingSize);
			i += paddingSize;
		}
		// These bytes are stepped over without being stored anywhere.
		i += customHdrSize;				// user defined header data
		if(streamSize > 0) {
			if(data.length < streamSize) {
				data = new byte[streamSize];
			}
			System.arraycopy(PacketData, i, data, 0, streamSize);
			i += streamSize;
		}
		return i;
	}

}
