/*
 * Parses the reply to an open-channel request from offset 0 of the body: the result, the video
 * channel and the extension length as ints, followed by extLen extension bytes.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsOpenChannelPacket extends HeaderPacket {
    public int result = 0;
    public int videoChannel = 0;
    public int extLen = 0;
    public byte[] extData;

    public void ParseData(byte[] PacketData) {
        int pos = 0;

        result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        videoChannel = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        extLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // Only a positive extLen allocates and fills extData from offset 12; a copy past the end
        // of the array throws.
        if (extLen > 0) {
            extData = new byte[extLen];
            System.arraycopy(PacketData, pos, extData, 0, extLen);
        }
    }

    public void Clear() {
    }
}
