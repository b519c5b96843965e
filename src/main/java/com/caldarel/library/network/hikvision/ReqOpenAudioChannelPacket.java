/*
 * Builds an open-audio request: the 40-byte header, then the audio channel and mExtLen as ints.
 * The body is written first, then id and a length of 8 are set and the header is filled, returning
 * 48.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqOpenAudioChannelPacket extends HeaderPacket {
    public int mExtLen = 0;
    public int mAudioChannel = 0;

    @Override
    public int GetLength() {
        int len = super.GetLength();
        len += 4 + 4+mExtLen;
        return len;
    }

    public int MakePacketData(byte[] PacketData, int PacketDataLen) {

        int pos = super.GetLength();
        id = PacketIdentifier.ID_REQ_OPEN_AUDIO;

        ByteArrayUtil.IntToByte(PacketData, pos, mAudioChannel);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, mExtLen);
        pos += 4;

        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }
}
