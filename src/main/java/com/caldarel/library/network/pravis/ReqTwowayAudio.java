/*
 * Builds a two-way audio request whose body is the mStart byte followed by a 4-byte ext length.
 * Body length is 5, and MakePacketData returns 45; GetLength also adds mExtLen.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqTwowayAudio extends HeaderPacket
{
	public byte mStart;
	public int mExtLen = 0;
	
    public ReqTwowayAudio()
    {
    }

    @Override
    public int GetLength()
    {
        int len = 0;
        
        len += 1;
        len += 4;
        len += mExtLen;

        return len + super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();

        PacketData[pos] = mStart; pos += 1;
        ByteArrayUtil.IntToByte(PacketData, pos, (short)mExtLen); pos += 4;

        id = PacketIdentifier.ID_REQ_TWOWAY;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;    
    }
}
