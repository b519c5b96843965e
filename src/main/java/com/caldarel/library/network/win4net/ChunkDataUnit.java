/*
 * Carries one stream chunk: a type byte, a 4-byte next length and a payload chosen by the type.
 * ParseData reads from offset 0 and passes offset 5 to the matching part. Property objects are
 * created anew on each parse, while the video and audio data objects are reused. When building,
 * only the audio-data type gets a payload; any other type writes just the type byte and next
 * length after the 17-byte header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ChunkDataUnit extends HeaderPacket {
	public byte		dataType;		// 0 - DATA_VIDEO_PROP
									// 1 - DATA_AUDIO_PROP
	public int  	mNextLength;

	public VideoProp videoProp;
	public AudioProp audioProp;

	public VideoData videoData;

	public AudioData audioData;

	public ChunkDataUnit()
	{
		dataType	= 0;
		mNextLength = 0;

		videoProp	= null;
		audioProp	= null;

		videoData	= new VideoData();
		audioData	= new AudioData();
	}

	@Override
	public void ParseData(byte[] PacketData)
	{
		int pos = 0;
		
		dataType = PacketData[pos];
		pos++;

		mNextLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		switch(dataType) {
		case DATA_VIDEO_PROP:
			videoProp = new VideoProp();
			videoProp.ParseData(PacketData, pos);
			break;
		case DATA_AUDIO_PROP:
			audioProp = new AudioProp();
			audioProp.ParseData(PacketData, pos);
			break;
		case DATA_VIDEO_DATA:
			videoData.ParseData(PacketData, pos);
			break;
		case DATA_AUDIO_DATA:
			audioData.ParseData(PacketData, pos);
			break;
		}
	}

	@Override
	public int GetLength()
	{

		int iRetLen = 0;

		try {
			if( dataType == DATA_AUDIO_DATA )
			{
				// For audio data the size is 17 header bytes plus 5 chunk bytes plus the block; a
				// 100-byte stream gives 17+5+129 = 151.
				iRetLen = super.GetLength() + 1 + 4 + audioData.getLength();
			}
			else
			{
				iRetLen = super.GetLength();
			}
		}
		catch( Throwable e ) {

		}

		return iRetLen;
	}

	@Override
	public int MakePacketData( byte[] PacketData, int PacketDataLen )
	{
		int iRetLen = 0;


		// Any Throwable, such as a write past the end of the array, makes the method return 0
		// instead of a length.
		try {
			int pos = 0;

			id = ID_AUDIO_DATA;

			pos = super.GetLength();

			PacketData[pos] = dataType;
			pos++;

			ByteArrayUtil.IntToByte(PacketData, pos, mNextLength);
			pos += 4;

			if( dataType == DATA_AUDIO_DATA )
			{
				pos = audioData.makePacketData(PacketData, pos);
			}

			length = pos - super.GetLength();

			super.MakePacketData(PacketData, PacketDataLen);

			iRetLen = pos;
		}
		catch( Throwable e ) {

		}

		return iRetLen;

	}

	@Override
	public void Clear() {

	}

}
