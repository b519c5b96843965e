package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

/**
 * Config set request over INFO; the body is fixed and ignores the public fields, always writing
 * two entries.
 */
public class ReqInfoConfigSet extends HeaderPacket {
	public int config_cnt;
	public int err_code;
	public ReqInfoConfigGet liveConfig;
	public ReqInfoConfigGet vodConfig;
	
	public ReqInfoConfigSet() {
	}
	
	public int GetLength()
	{
		// 2 age + 4 count + two entries of 4 type + 4 value + 1 flag = 23 bytes, matching what
		// MakePacketData writes.
		length = 2 + 4 + 4 + 4 + 1 + 4 + 4 + 1;
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		mMajorObject	= PacketIdentifier.INFO;
		mMajorCommand	= PacketIdentifier.REQINFOCONFIGSET;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= true;

		ByteArrayUtil.ShortToByte(PacketData, pos, (short)0);	// age
		pos += 2;

		ByteArrayUtil.IntToByte(PacketData, pos, 2);	// config count
		pos += 4;

		// Each entry is a 4-byte protocol type, a 4-byte value and a 1-byte flag; type 1 is the
		// live entry, type 2 below is the VOD one.
		ByteArrayUtil.IntToByte(PacketData, pos, 1);    //Protocol Type = 1(RTSP Port;Default Live RTSP)
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, 1);  //config value
		pos += 4;

		PacketData[pos] = (byte)0x01;  //Authentication Enable Flag : Authentication 사용
		pos++;

		ByteArrayUtil.IntToByte(PacketData, pos, 2);  //프로토콜 타입(VOD RTSP Port )
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, 1);  //config value
		pos += 4;

		PacketData[pos] = (byte)0x01; //Authentication Enable Flag : Authentication 사용
		pos++;

		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
