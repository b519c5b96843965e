/*
 * Builds a relay request whose 4-byte body is m_relay_cmd. Body length is 4, and MakePacketData
 * returns 44, matching GetLength.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqRelay extends HeaderPacket 
{
	/**
	 * RELAY_ON is 0x204 and RELAY_OFF is 0x205.
	 */
	public static final int RELAY_ON = 0x204;
	public static final int RELAY_OFF = 0x205;
	
	/**
	 * Written as is at offset 40; no check ties it to RELAY_ON or RELAY_OFF.
	 */
	public int m_relay_cmd;
	
	public byte[] m_extData;
	public int m_extLength;

    public ReqRelay() 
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
        
        ByteArrayUtil.IntToByte(PacketData, pos, m_relay_cmd); pos += 4;
        
        id = PacketIdentifier.ID_REQ_RELAY;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;    
    }
}
