/*
 * Builds a two-way audio request whose body is a start byte followed by a 4-byte extension length,
 * 5 bytes in all.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqTwowayAudio extends HeaderPacket {
    public byte mStart;
    public int mExtLen = 0;

    @Override
    public int GetLength() {
        // With mExtLen 0 this equals the header plus the 5 bytes MakePacketData writes.
        return 1 + 4 + mExtLen + super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = super.GetLength();

        PacketData[pos++] = mStart;

        ByteArrayUtil.IntToByte(PacketData, pos, (short) mExtLen);
        pos += 4;

        id = PacketIdentifier.ID_REQ_TWOWAY;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);

        return pos;
    }

}
