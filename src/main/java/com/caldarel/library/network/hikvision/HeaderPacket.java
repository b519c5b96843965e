/*
 * Defines the 40-byte header shared by the request and reply packets here, and reads or writes it
 * at offset 0 of a buffer. Subclasses write their body after GetLength() bytes, set id and length,
 * and then call MakePacketData here so the header is filled last.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class HeaderPacket {
    public byte endian = 1;
    public byte[] reserved = new byte[3];
    public int headLength = 40;
    /**
     * The 10-byte token occupies a 16-byte slot at offsets 8-23; id, length, seq and reserved2
     * follow at 24, 28, 32 and 36.
     */
    public byte[] token = {'P', 'S', 'P', 'R', 'O', 'T', 'O', 'C', 'O', 'L'};
    public int id, length, seq, reserved2;

    public HeaderPacket() {
    }

    public int GetLength() {
        return 1 + 3 + 4 + 16 + 4 + 4 + 4 + 4;
    }

    public void ParseData(byte[] PacketData) {
        int pos = 0;

        endian = PacketData[pos];
        pos += 1;

        System.arraycopy(PacketData, pos, reserved, 0, 3);
        pos += 3;

        headLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        System.arraycopy(PacketData, pos, token, 0, 10);
        pos += 16;

        id = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        length = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        seq = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        reserved2 = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
    }

    public void Clear() {
    }

    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = 0;
        PacketData[pos] = endian;
        pos += 1;

        System.arraycopy(reserved, 0, PacketData, pos, 3);
        pos += 3;

        ByteArrayUtil.IntToByte(PacketData, pos, headLength);
        pos += 4;

        // Only 10 bytes are copied, so bytes 18-23 keep whatever the buffer held. The method
        // always returns 40.
        System.arraycopy(token, 0, PacketData, pos, 10);
        pos += 16;

        ByteArrayUtil.IntToByte(PacketData, pos, id);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, length);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, seq);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, reserved2);
        pos += 4;
        return pos;
    }

}
