/*
 * Parses a video frame body read from offset 0. It reads channel, type, width, height, time, date
 * and a declared data length as fixed fields, then copies a payload from offset 29 into a newly
 * allocated array.
 */
package com.caldarel.library.network.scorp;

import com.caldarel.library.util.ByteArrayUtil;

public class TransportedVideo extends HeaderPacket {
	public byte			_AccessChannelNo = -1;
	public byte			_VideoType		= -1;
	public short		_VideoWidth 	= 0;
	public short		_VideoHeight 	= 0;
	public int			_VideoTime		= 0;
	public int			_VideoDate		= 0;
	public int			_VideoDataLen	= 0;
	
	public byte[] 	_VideoData;
	
	@Override
	public void ParseData(byte[] PacketData) {
		int pos = 0;
		
		// AccessChanelNo
		_AccessChannelNo = PacketData[pos]; pos += 1;
		
		// VideoType
		_VideoType = PacketData[pos]; pos += 1;

		// VideoWidth
		_VideoWidth = ByteArrayUtil.byteArrayToShort(PacketData, pos); pos += 2;

		// VideoHeight
		_VideoHeight = ByteArrayUtil.byteArrayToShort(PacketData, pos); pos += 2;

		// VideoTime
		_VideoTime = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;

		// VideoDate
		_VideoDate = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;

		// VideoDataLen
		_VideoDataLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);	pos+=4;
		int available = Math.max(0, PacketData.length - 29);
		// The payload length is the declared length minus 11, floored at 0 and capped by the bytes
		// past offset 29. For example, a declared 111 with a 129-byte array gives min(100, 100) =
		// 100.
		int videoLen = Math.min(Math.max(_VideoDataLen - 11, 0), available);
		_VideoData = new byte[videoLen];
		// video payload is copied from the fixed offset 29
		System.arraycopy(PacketData, 29, _VideoData, 0, videoLen);
		
		// After this, the field holds the number of bytes actually copied, not the declared value.
		_VideoDataLen = videoLen;
	}

	@Override
	public void Clear() {
		_VideoData = null;
	}

}
