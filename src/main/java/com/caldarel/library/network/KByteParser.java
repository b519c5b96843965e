package com.caldarel.library.network;

import com.caldarel.library.util.ByteArrayUtil;

public class KByteParser {
	
	public byte[]	mPacketData;
    public int		mPos;
    public void SetData(byte[] dest, int pos)
    {
        mPacketData = dest;
        mPos = pos;
    }

    /**
     * Widens one byte to char without its sign, so a byte reads as 0–255.
     */
    public char ReadInt8()
    {
    	char value = (char)(mPacketData[mPos] & 0xFF);
        mPos++;
        return value;
    }
    public int ReadInt32()
    {
        int value = ByteArrayUtil.byteArrayToInt(mPacketData, mPos);
        mPos += 4;
        return value;
    }

    /**
     * The int is widened into the long without its sign, so values above 0x7FFFFFFF come back
     * unsigned.
     */
    public long ReadUInt32()
    {
        long value = (long)(ByteArrayUtil.byteArrayToInt(mPacketData, mPos)) & 0xFFFFFFFFL;
        mPos += 4;
        return value;
    }

    public short ReadInt16()
    {
        short value = ByteArrayUtil.byteArrayToShort(mPacketData, mPos);
        mPos += 2;
        return value;
    }

    /**
     * Also without the sign, so 0xFFFF reads as 65535 and not -1.
     */
    public int ReadUInt16()
    {
        int value = (int)(ByteArrayUtil.byteArrayToShort(mPacketData, mPos)) & 0xFFFF;
        mPos += 2;
        return value;
    }


    /**
     * Each write returns the advanced position; none of them check bounds, so writing past the
     * array end throws.
     */
    public int WriteInt8(char value)
    {
        mPacketData[mPos++] = (byte)value;
         return mPos;
    }

    public int WriteInt32(int value)
    {
    	ByteArrayUtil.IntToByte(mPacketData, mPos, value);
    	mPos+=4;
    	return mPos;
    }

    public int WriteUInt32(long value)
    {
    	ByteArrayUtil.IntToByte(mPacketData, mPos, (int)value);
    	mPos += 4;
    	return mPos;
    }

    public int WriteInt16(short value)
    {
    	ByteArrayUtil.ShortToByte(mPacketData, mPos, value);
    	mPos += 2;
    	return mPos;
    }

    public int WriteUInt16(int value)
    {
    	ByteArrayUtil.ShortToByte(mPacketData, mPos, (short)value);
    	mPos += 2;
    	return mPos;
    }
}
