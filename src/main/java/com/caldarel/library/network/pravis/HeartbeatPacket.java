/*
 * Builds a heartbeat request that is only the header: MakePacketData sets id 256, a body length of
 * 0 (40 minus 40), writes the header and returns 40.
 */
package com.caldarel.library.network.pravis;

public class HeartbeatPacket extends HeaderPacket
{

    public HeartbeatPacket()
    {
    }

    @Override
    public int GetLength()
    {
        return super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        
        id = PacketIdentifier.ID_REQ_HEARTBEAT;  
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
    	return pos;
    }

}
