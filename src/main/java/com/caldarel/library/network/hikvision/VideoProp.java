/*
 * Decodes a video property record at a given offset and returns the offset after it. The record
 * holds codec and channel bytes, a 4-byte record mode, 2-byte width and height, fps, gop and qp
 * bytes, a fixed 128-byte title and a length-prefixed padding block. Without padding it takes 145
 * bytes.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class VideoProp {
    public byte curVideoCh;
    public byte codecType;
    public int recMode;
    public short videoWidth;
    public short videoHeight;
    public byte fps;
    public byte gop;
    public byte qp;
    public byte title[] = new byte[128];
    public int paddingSize = 0;
    public byte padding[];

    public int ParseData(byte[] PacketData, int Pos) {
        int pos = Pos;

        // On the wire codecType comes before curVideoCh, the reverse of the order the fields are
        // declared in.
        this.codecType = PacketData[pos++];

        this.curVideoCh = PacketData[pos++];

        this.recMode = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        this.videoWidth = ByteArrayUtil.byteArrayToShort(PacketData, pos);
        pos += 2;

        this.videoHeight = ByteArrayUtil.byteArrayToShort(PacketData, pos);
        pos += 2;

        this.fps = PacketData[pos++];

        this.gop = PacketData[pos++];

        this.qp = PacketData[pos++];

        // title is overwritten in place with exactly 128 bytes; no terminator is looked for.
        System.arraycopy(PacketData, pos, this.title, 0, 128);
        pos += 128;

        this.paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // A zero or negative paddingSize leaves padding as it was.
        if (this.paddingSize > 0) {
            this.padding = new byte[this.paddingSize];
            System.arraycopy(PacketData, pos, this.padding, 0, this.paddingSize);
            pos += this.paddingSize;
        }

        return pos;
    }
}
