/*
 * Builds a device-information request of 44 bytes: the 40-byte header plus a 4-byte body.
 */
package com.caldarel.library.network.hikvision;

public class ReqDVRInfo extends HeaderPacket {
    public int extLen = 0;

    public ReqDVRInfo() {
    }

    public int GetLength() {
        int len = super.GetLength();
        len += 4;
        return len;
    }

    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = 0;
        pos = super.GetLength();

        id = PacketIdentifier.ID_REQ_DVRINFO;

        // Only the first body byte is set to 0; the other three keep what the buffer held.
        PacketData[pos] = 0;
        pos += 4;

        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }
}
