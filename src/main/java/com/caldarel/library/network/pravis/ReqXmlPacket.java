/*
 * Builds a configuration XML request: the body is a 4-byte size, the XML bytes and a 4-byte ext
 * length. With 100 bytes of XML, the body is 108 and MakePacketData returns 148.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqXmlPacket extends HeaderPacket
{
	
	/**
	 * GetLength counts null as 0 bytes, but MakePacketData reads its length, so it must be
	 * non-null before building.
	 */
	public byte[] mXmlData;
	public int mExtLen = 0;
	
	public ReqXmlPacket() 
    {
    }
	
    @Override
    public int GetLength()
    {
        int len = 0;
        
        // The extra 4 counts the size prefix; the further 4 is the ext length.
        len += ((mXmlData == null)?0:mXmlData.length) + 4;
        len += 4;
        len += mExtLen;
        
        return len + super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        
        id = PacketIdentifier.ID_REQ_CONFIGURATION_XML;
        
        // Data size, then XML data
        ByteArrayUtil.IntToByte(PacketData, pos, mXmlData.length); pos += 4;
        // Copies the whole array and advances by its length, so the ext length lands right after
        // the last XML byte.
        System.arraycopy(mXmlData, 0, PacketData, pos, mXmlData.length); pos += mXmlData.length;
        ByteArrayUtil.IntToByte(PacketData, pos, mExtLen); pos += 4;
        
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;    
    }
}
