/*
 * Parses an audio property block from a given offset. It reads codec type, maximum and current
 * channel, a 4-byte sampling rate, sampling bits, channel count and a padding size, then the
 * padding, and returns the position after the block.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioProp {
	public byte codecType;
	public byte maxAudioCh;
	public byte curAudioCh;
	public int  samplingRate;
	public byte samplingBits;
	public byte audioChannels;
	public int  paddingSize = 0;
	public byte[] padding;
	
	public int ParseData(byte[] PacketData, int Pos)
	{
		int pos = Pos;

		// audio channel codec type
		codecType = PacketData[pos++];

		// max audio channels
		maxAudioCh = PacketData[pos++];
		
		// current audio channel
		curAudioCh = PacketData[pos++];
		
		// audio sampling rate
		samplingRate = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// audio sampling bit
		samplingBits = PacketData[pos++];

		// audio channel
		audioChannels = PacketData[pos++];
		
		// padding
		paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		// Padding is copied and skipped only when it is positive and within the array. For
		// example, starting at 5 with 3 padding bytes returns 5+13+3 = 21.
		if(paddingSize > 0 && paddingSize <= PacketData.length - pos) {
			padding = new byte[paddingSize];
			System.arraycopy(PacketData, pos, padding, 0, paddingSize);
			pos += paddingSize;
		}
		
		return pos;
	}
}
