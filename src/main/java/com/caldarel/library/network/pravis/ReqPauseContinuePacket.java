/*
 * Builds a pause/continue request with a one-byte body: 1 when mContinue is true and 0 when it is
 * false. Body length is 1, and MakePacketData returns 41, matching GetLength.
 */
package com.caldarel.library.network.pravis;

public class ReqPauseContinuePacket extends HeaderPacket
{
	public boolean mContinue;

    public ReqPauseContinuePacket() {
    }

    @Override
    public int GetLength()
    {
        int len = super.GetLength();
        
        len += 1;
     
        return len;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        
        PacketData[pos] = mContinue?(byte)0x01:(byte)0x00; pos += 1;
        
        id = PacketIdentifier.ID_REQ_PAUSECONTINUE;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;
        
    }

}
