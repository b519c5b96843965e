/*
 * Builds the AUTH user-data request, carrying the user ID and password in two fixed 32-byte slots
 * after the base header.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqLoginPacket extends HeaderPacket {
	public String userID;
	public String userPassword;
	
	public int GetLength()
	{
		length = 32*2;
		return super.GetLength() + length;
	}

	public int MakePacketData(byte[] PacketData, int PacketDataLen)
	{
		int pos = super.GetLength();

		ByteArrayUtil.StringToByte2(PacketData, pos, userID);
		// The advance is fixed at 32 whatever the string length, so the password always starts 32
		// bytes after the ID.
		pos += 32;
		ByteArrayUtil.StringToByte2(PacketData, pos, userPassword);
		pos += 32;
		
		mMajorObject	= PacketIdentifier.AUTH;
		mMajorCommand	= PacketIdentifier.REQAUTHUSERDATA;
		mIsMajorNetwork	= true;
		mIsMajorRequest	= false;
		
		length = pos - super.GetLength();

		super.MakePacketData(PacketData, PacketDataLen);

		return pos;
	}
}
