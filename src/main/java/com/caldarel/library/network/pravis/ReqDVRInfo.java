/*
 * Builds a DVR info request with a 4-byte body: MakePacketData sets id 65, stores zero at offset
 * 40, moves four bytes on, records a body length of 4 and returns 44, matching GetLength.
 */
package com.caldarel.library.network.pravis;

public class ReqDVRInfo extends HeaderPacket
{
    public int extLen = 0;
    
    public ReqDVRInfo()
    {
    }

    @Override
    public int GetLength()
    {
        int len = super.GetLength();
        
        len += 4;
     
        return len;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        
        id = PacketIdentifier.ID_REQ_DVRINFO;
        PacketData[pos] = 0;
        pos += 4;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;
    }
}
