/*
 * Builds an open-channel request. After the 12-byte header come the channel number, access mode
 * and video type as single bytes, then the VOD start date and time as 4-byte ints. The body is
 * filled first, from offset 12, so its size is known when the header is written last.
 */
package com.caldarel.library.network.scorp;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqOpenChannelPacket extends HeaderPacket {
	public static final int JPEGTYPE	= 0;
	public static final int H264TYPE	= 1;

	public static final int LIVEMODE	= 0;
	public static final int VODMODE		= 1;

	public byte 	_ChannelNo = -1;
	public byte 	_AccessMode = -1;
	public byte 	_VideoType = -1;
	public int  	_VODInitialDate = 0;
	public int  	_VODInitialTime = 0;
	
	@Override
	public int GetLength() {
		return super.GetLength() + 1 + 1 + 1 + 4 + 4;
	}

	@Override
	public int MakePacketData(byte[] PacketData, int PacketDataLen) {
		int pos = super.GetLength();

		// ChannelNo
		PacketData[pos] = _ChannelNo; pos += 1;

		// _AccessMode
		PacketData[pos] = _AccessMode; pos += 1;

		// _VideoType
		PacketData[pos] = _VideoType; pos += 1;

		// _VODInitialDate(4Bytes)
		ByteArrayUtil.IntToByte(PacketData, pos, _VODInitialDate);
		pos += 4;

		// _VODInitialTime(4Bytes)
		ByteArrayUtil.IntToByte(PacketData, pos, _VODInitialTime);
		pos += 4;

		_Protocol_ID = PacketIdentifier.ID_REQ_OPENCHANNEL;
		_Result = 0;
		// pos is 23 here, so the appended length is 11 and the returned value equals GetLength().
		_AppendedDataLen = pos - super.GetLength();
		
		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}

}
