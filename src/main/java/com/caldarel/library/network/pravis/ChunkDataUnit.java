/*
 * Wraps one media chunk: a type byte and a 4-byte next length, then a record whose parser is
 * picked by the type. 0 is video properties, 1 audio properties, 2 video data and 3 audio data.
 * Parsing makes fresh property objects but reuses the two data objects built in the constructor,
 * whose buffers carry over between chunks. Only type 3 encodes a record back; for any other type
 * only the header and the 5-byte prefix are written.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ChunkDataUnit extends HeaderPacket {

	public byte dataType = 0;
	public int mNextLength = 0;

	public VideoProp videoProp = null;
	public AudioProp audioProp = null;
	public VideoData videoData = null;
	public AudioData audioData = null;

	public ChunkDataUnit() {

		videoData = new VideoData();
		audioData = new AudioData();
	}

	@Override
	public void ParseData(byte[] PacketData) {

		int pos = 0;

		dataType = PacketData[pos++];

		mNextLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// An unknown type leaves all four members untouched and reads nothing past the prefix.
		switch (dataType) {
			case 0: { // video properties
				videoProp = new VideoProp();
				pos = videoProp.ParseData(PacketData, pos);
			}
			break;
			case 1: { // audio properties
				audioProp = new AudioProp();
				pos = audioProp.ParseData(PacketData, pos);
			}
			break;
			case 2: { // video data
				pos = videoData.ParseData(PacketData, pos);
			}
			break;
			case 3: { // audio data
				pos = audioData.ParseData(PacketData, pos);
			}
			break;
		}

	}

	@Override
	public void Clear() {

	}
	
	@Override
	public int GetLength() {
		int Length = 0;
		
		try {
			// For type 3 this is the header, plus 1 type byte, plus 4 next-length bytes, plus the
			// audio record. A 349-byte record gives the header plus 354. Any throw returns 0.
			if (dataType == 3) {
				Length = super.GetLength() + 1 + 4 + audioData.getLength();
			} else {
				Length = super.GetLength();
			}						
		} catch (Throwable t) {
			
		}
		
		return Length;		
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int Length = 0;
		int pos = 0;

		try {

			// id is set before the header is written, so the base class's MakePacketData sees it.
			id = PacketIdentifier.ID_MEDIA_DATA;

			pos = super.GetLength();
			PacketData[pos++] = this.dataType;

			ByteArrayUtil.IntToByte(PacketData, pos, this.mNextLength);
			pos += 4;
			
			if (this.dataType == 3) {
				pos = audioData.makePacketData(PacketData, pos);
			}

			Length = pos;
			// length counts only what follows the header: 5 prefix bytes, plus the audio record
			// for type 3.
			this.length = pos - super.GetLength();
			super.MakePacketData(PacketData, PacketDataLen);
			
		} catch (Throwable t) {
			// Any failure, such as a buffer that is too short, returns 0 rather than throwing.
			Length = 0;
		}

		return Length;
	}
	
}
