/*
 * Holds one audio data block. It is made of an 8-byte time stamp, the video mask, current channel,
 * stream, total, custom-header and padding sizes, and then the audio stream. ParseData reads a
 * block from a given offset and returns the position after it. makePacketData writes the 29 fixed
 * bytes followed by the stream and also returns the end position; getLength counts the same 29 +
 * streamSize bytes, for example 349 for a 320-byte stream.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioData {
	public byte[] time;
	public int videoMask;
	public int streamSize;
	public int totalSize;
	public byte curAudioCh;
	public int customHdrSize;
	public int paddingSize;
	public byte[] padding;
	
	public byte[] data;
	
	public AudioData()
	{
		time	= new byte[8];
		// Stream bytes are copied into this fixed 65536-byte buffer, which is reused across parses
		// and never resized.
		data	= new byte[65536];
	}
	
	public int ParseData(byte[] PacketData, int Pos)
	{
		int pos = Pos;
		
		System.arraycopy(PacketData, pos, time, 0, 8);
		pos += 8;
		
		// video mask
		videoMask = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// cur audio ch
		curAudioCh = PacketData[pos++];
		
		// stream size
		streamSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;

		// total size
		totalSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// customHdrSize
		customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		
		// padding size
		paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
		pos += 4;
		if(paddingSize > 0 && paddingSize <= PacketData.length - pos) {
			padding = new byte[paddingSize];
			System.arraycopy(PacketData, pos, padding, 0, paddingSize);
			pos += paddingSize;
		}
		
		// The custom header is skipped without being read; if its size is negative and pos goes
		// below zero, the check below blocks the copy.
		pos += customHdrSize;

		// The stream is copied only when it is positive, fits the buffer and lies within the
		// array. Otherwise data keeps its old bytes and pos is not moved past the stream.
		if(streamSize > 0 && pos >= 0 && streamSize <= data.length
				&& streamSize <= PacketData.length - pos) {
			System.arraycopy(PacketData, pos, data, 0, streamSize);
			pos += streamSize;
		}
		
		return pos;
	}
	
	public int getLength()
	{
		return (8+4+1+4+4+4+4 + streamSize);
	}
	
	public int makePacketData(byte[] _data, int _startPos)
	{
		int pos = _startPos;
		
		System.arraycopy(time, 0, _data, pos, 8);
		pos += 8;
		
		// video mask
		ByteArrayUtil.IntToByte(_data, pos, videoMask);
		pos += 4;
		
		// cur audio ch
		_data[pos++] = curAudioCh;
		
		// stream size
		ByteArrayUtil.IntToByte(_data, pos, streamSize);
		pos += 4;

		// total size
		ByteArrayUtil.IntToByte(_data, pos, totalSize);
		pos += 4;
		
		// customHdrSize
		ByteArrayUtil.IntToByte(_data, pos, customHdrSize);
		pos += 4;
		
		// padding size
		ByteArrayUtil.IntToByte(_data, pos, paddingSize);
		pos += 4;
		
		System.arraycopy(data, 0, _data, pos, streamSize);
		pos += streamSize;

		return pos;
	}
}
