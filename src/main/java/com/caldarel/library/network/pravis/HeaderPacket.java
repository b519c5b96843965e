/*
 * Holds the fixed 40-byte header that the request classes in this package share: one byte, three
 * reserved bytes, the header length, a 16-byte token slot of which 10 bytes are copied, then id,
 * body length, sequence and a second reserved int. Subclasses write their body from offset 40
 * first, set id and length, and then call MakePacketData here to fill offsets 0 to 39 of the same
 * buffer.
 */
package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

public class HeaderPacket
{
    public byte endian = 0x01;
    public byte[] reserved = new byte[3];
    public int headLength = 40;
    public byte[] token ={0x50,0x53,0x50,0x52,0x4f, 0x54, 0x4f, 0x43, 0x4f, 0x4c};
    public int id;
    public int length;
    public int seq;
    public int reserved2;
    
    /**
     * Always 40, whatever headLength holds; subclasses use it as the offset where their body
     * starts.
     */
    public int GetLength()
    {
        return 40;
    }
    
    /**
     * Reads from offset 0, so PacketData must hold at least 40 bytes; reserved and token are
     * filled in place rather than replaced.
     */
    public void ParseData(byte[] PacketData)
    {
        int pos = 0;
        
        endian = PacketData[pos]; pos++;
        System.arraycopy(PacketData, pos, reserved, 0, 3); pos += 3;
        headLength = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;
        // token field occupies 16 bytes, only the first 10 are used
        System.arraycopy(PacketData, pos, token, 0, 10); pos += 16;
        id = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;
        length = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;
        seq = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;
        reserved2 = ByteArrayUtil.byteArrayToInt(PacketData, pos); pos += 4;
    }
    
    /**
     * Returns 40 (1+3+4+16+4+4+4+4). Token bytes 10 to 15 are skipped, so they keep whatever the
     * buffer already held.
     */
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = 0;
        
        PacketData[pos] = endian; pos++;
        System.arraycopy(reserved, 0, PacketData, pos, 3); pos += 3;
        ByteArrayUtil.IntToByte(PacketData, pos, headLength); pos += 4;
        System.arraycopy(token, 0, PacketData, pos, 10); pos += 16;
        ByteArrayUtil.IntToByte(PacketData, pos, id); pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, length); pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, seq); pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, reserved2); pos += 4;

    	return pos;
    }

    public void Clear() {
	}
}
