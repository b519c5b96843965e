/*
 * Decodes an audio property record at an offset. It holds codec, maximum and current channel
 * bytes, a 4-byte sampling rate, sampling-bits and channel-count bytes, and a length-prefixed
 * padding block. It returns the offset after the record, or -1 when the padding length is too
 * large.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioProp {
	
	public byte codecType;
	public byte maxAudioCh;
	public byte curAudioCh;
	public int samplingRate;
	public byte samplingBits;
	public byte audioChannels;
	public int paddingSize = 0;
	public byte padding[];
	
	public AudioProp() {
	}
	
	public int ParseData(byte[] PacketData, int Pos) {
		int pos = Pos;
		this.codecType = PacketData[pos++];
		this.maxAudioCh = PacketData[pos++];
		this.curAudioCh = PacketData[pos++];
		this.samplingRate = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		this.samplingBits = PacketData[pos++];
		this.audioChannels = PacketData[pos++];
		this.paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		// Padding over 3 MiB (3,145,728 bytes) rejects the record with -1 before anything is
		// allocated. The fields read so far keep their new values.
		if (paddingSize > 1024*1024*3) {
			return -1;
		}
		// A zero or negative paddingSize leaves padding as it was.
		if (paddingSize > 0) {
			this.padding = new byte[this.paddingSize];
			System.arraycopy(PacketData, pos, this.padding, 0, this.paddingSize);
			pos += this.paddingSize;
		}
		return pos;
	}

}
