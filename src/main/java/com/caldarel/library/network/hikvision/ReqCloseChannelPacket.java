/*
 * Builds a close-channel request: a 40-byte header plus an 8-byte body holding the video channel
 * and extLen ints, 48 bytes in all, which both GetLength and MakePacketData return.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqCloseChannelPacket extends HeaderPacket {
    public int videoChannel = 0;
    public int extLen = 0;

    public ReqCloseChannelPacket() {
    }

    public int GetLength() {
        int len = super.GetLength();
        len += 4 + 4;
        return len;
    }

    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = 0;
        pos = super.GetLength();


        ByteArrayUtil.IntToByte(PacketData, pos, videoChannel);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, extLen);
        pos += 4;

        // header info
        id = PacketIdentifier.ID_REQ_CHANNELCLOSE;
        // length comes out as 8; it and id must be set before the parent call, which copies them
        // into the header.
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }
}
