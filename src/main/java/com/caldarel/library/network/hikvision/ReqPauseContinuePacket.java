/*
 * Builds a pause or continue request whose body is a single byte placed after the header.
 */
package com.caldarel.library.network.hikvision;

public class ReqPauseContinuePacket extends HeaderPacket {

    public boolean mContinue; // 0 : pause, 1 : continue

    @Override
    public int GetLength() {
        return super.GetLength() + 1;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = super.GetLength();

        // true is written as 1 and false as 0, so the body length set below is 1.
        PacketData[pos] = (byte) (mContinue ? 1 : 0);
        pos += 1;

        id = PacketIdentifier.ID_REQ_PAUSECONTINUE;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);

        return pos;
    }

}
