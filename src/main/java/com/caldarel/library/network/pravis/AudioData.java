/*
 * Holds one audio frame record and moves it both ways. ParseData reads it from a buffer at an
 * offset, getLength gives its encoded size, and makePacketData writes it at a start offset; both
 * read and write return the offset just past the record. The layout is an 8-byte time, a 4-byte
 * video mask and a channel byte. Stream, total, custom-header and padding sizes follow, then the
 * padding, custom header space and stream bytes.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioData {
	public byte time[];
	public int videoMask;
	public byte curAudioCh;
	public int streamSize;
	public int totalSize;
	public int customHdrSize;
	public int paddingSize;
	public byte padding[];
	public byte data[];

	public AudioData() {
		time = new byte[8];
		// data is a fixed 64 KiB buffer that ParseData reuses and never grows. A streamSize above
		// 65536 makes the copy throw IndexOutOfBoundsException.
		data = new byte[1024 * 64];
	}

	public int ParseData(byte[] PacketData, int Pos) {
		int pos = Pos;

		System.arraycopy(PacketData, pos, time, 0, 8);
		pos += 8;

		this.videoMask = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.curAudioCh = PacketData[pos++];

		this.streamSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.totalSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		this.paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		if (this.paddingSize > 0) {
			this.padding = new byte[this.paddingSize];
			System.arraycopy(PacketData, pos, this.padding, 0, this.paddingSize);
			pos += this.paddingSize;
		}

		// The custom header is skipped, not stored, so only its length is kept.
		pos += this.customHdrSize;

		if (this.streamSize > 0) {
			System.arraycopy(PacketData, pos, this.data, 0, this.streamSize);
			pos += this.streamSize;
		}

		return pos;
	}

	public int getLength() {
		// The fixed part is 8+4+1+4+4+4+4 = 29 bytes. For example, no padding, no custom header
		// and a 320-byte stream give 349.
		return 8 + 4 + 1 + 4 + 4 + 4 + 4 + paddingSize + customHdrSize + streamSize;
	}

	public int makePacketData(byte[] data, int startPos) {
		int pos = startPos;
		System.arraycopy(this.time, 0, data, pos, 8);
		pos += 8;

		ByteArrayUtil.IntToByte(data, pos, this.videoMask);
		pos += 4;
		data[pos++] = curAudioCh;
		ByteArrayUtil.IntToByte(data, pos, this.streamSize);
		pos += 4;
		ByteArrayUtil.IntToByte(data, pos, this.totalSize);
		pos += 4;
		ByteArrayUtil.IntToByte(data, pos, this.customHdrSize);
		pos += 4;
		ByteArrayUtil.IntToByte(data, pos, this.paddingSize);
		pos += 4;

		// padding must hold at least paddingSize bytes, as ParseData leaves it, or the copy
		// throws.
		if (this.paddingSize > 0)
			System.arraycopy(this.padding, 0, data, pos, this.paddingSize);
		// ParseData keeps no custom header bytes: their place is left as data has it
		pos += this.paddingSize + this.customHdrSize;
		
		// streamSize bytes are taken from this.data, so a streamSize of 0 copies nothing.
		System.arraycopy(this.data, 0, data, pos, this.streamSize);
		pos += this.streamSize;

		return pos;
	}
}
