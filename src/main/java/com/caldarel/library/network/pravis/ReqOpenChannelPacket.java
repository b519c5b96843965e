/*
 * Builds a video channel open request: the body at offset 40 holds videoChannel and extLen as
 * 4-byte ints. This gives a body length of 8 and a return value of 48, matching GetLength. The
 * body goes in before the header because the header's length field is taken from the final
 * position.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqOpenChannelPacket extends HeaderPacket
{
    
 	public int videoChannel = 0;
	public int extLen = 0;

    public ReqOpenChannelPacket()
    {
    }

    @Override
    public int GetLength()
    {
        int len = super.GetLength();
        
        len += 4;
        len += 4;
     
        return len;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        
        ByteArrayUtil.IntToByte(PacketData, pos, videoChannel); pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, extLen); pos += 4;
        
        id = PacketIdentifier.ID_REQ_CHANNELOPEN;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;

    }

}
