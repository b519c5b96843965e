/*
 * Builds a PTZ control request from a command code, video channel, preset number and extension
 * length, each a 4-byte int after the base header, and tags it with ID_REQ_PTZ. The cmd field
 * takes one of the PTZ_ codes, from 0x00 for stop through 0x10 for preset tour.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqPTZ extends HeaderPacket {
	public static final int PTZ_STOP					= 0x00;
	public static final int PTZ_UP						= 0x01;
	public static final int PTZ_DOWN					= 0x02;
	public static final int PTZ_LEFT					= 0x03;
	public static final int PTZ_RIGHT					= 0x04;
	public static final int PTZ_LEFTUP					= 0x05;
	public static final int PTZ_RIGHTUP					= 0x06;
	public static final int PTZ_LEFTDOWN				= 0x07;
	public static final int PTZ_RIGHTDOWN				= 0x08;
	public static final int PTZ_IRISOPEN				= 0x09;
	public static final int PTZ_IRISCLOSE				= 0x0A;
	public static final int PTZ_FOCUSNEAR				= 0x0B;
	public static final int PTZ_FOCUSFAR				= 0x0C;
	public static final int PTZ_ZOOMTELE				= 0x0D;
	public static final int PTZ_ZOOMWIDE				= 0x0E;
	public static final int PTZ_PRESETGO				= 0x0F;
	public static final int PTZ_PRESETTOUR				= 0x10;
	
	/**
	 * Holds one of the PTZ_ codes, written as a full 4-byte int rather than a single byte.
	 */
	public int cmd = 0;
	public int videoChannel = 0;
	public int presetNo = 0;
	public int extLen = 0;
	
	public int GetLength()
	{
		// Sixteen payload bytes, the four int fields, matching what MakePacketData writes.
		return super.GetLength() + (4*4);
	}
	
	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		ByteArrayUtil.IntToByte(PacketData, pos, cmd);		// cmd
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, videoChannel);	// video channel
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, presetNo);	// presetNo
		pos += 4;

		ByteArrayUtil.IntToByte(PacketData, pos, extLen);		// extlen
		pos += 4;

		id = PacketIdentifier.ID_REQ_PTZ;	// ptz control
		// 16 here, the four ints.
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
