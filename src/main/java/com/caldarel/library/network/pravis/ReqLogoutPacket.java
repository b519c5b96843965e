/*
 * Builds a logout request that is only the header: id 6, body length 0, and a return value of 40.
 */
package com.caldarel.library.network.pravis;

public class ReqLogoutPacket extends HeaderPacket {

    public ReqLogoutPacket()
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
        
        id = PacketIdentifier.ID_REQ_LOGOUT;  
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;    
    }

}
