/*
 * Decodes a video property record. ParseData reads a 145-byte fixed block from the given offset:
 * codec, channel, record mode, width, height, frame rate, GOP, QP and a 128-byte title. It then
 * reads paddingSize bytes of padding and returns the offset after them.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class VideoProp {
	public byte codecType;
	public byte curVideoCh;
	public int recMode;
	public short videoWidth;
	public short videoHeight;
	public byte fps;
	public byte gop;
	public byte qp;
	public byte[] title = new byte[128];
	public int paddingSize = 0;
	public byte[] padding;

	public VideoProp() {
	}

	public int ParseData(byte[] PacketData, int Pos) {
		int i = Pos;
		
		codecType = PacketData[i++];
		curVideoCh = PacketData[i++];
		recMode = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		videoWidth = ByteArrayUtil.byteArrayToShort(PacketData, i);
		i += 2;
		videoHeight = ByteArrayUtil.byteArrayToShort(PacketData, i);
		i += 2;
		fps = PacketData[i++];
		gop = PacketData[i++];
		qp = PacketData[i++];
		
		System.arraycopy(PacketData, i, this.title, 0, 128);
		i += 128;
		
		paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, i);
		i += 4;
		// When paddingSize is zero or negative no bytes are consumed and padding keeps whatever
		// array an earlier call left.
		if(paddingSize > 0) {
			padding = new byte[paddingSize]; 
			System.arraycopy(PacketData, i, padding, 0, paddingSize);
			i += paddingSize;
		}
		return i;
	}

}
