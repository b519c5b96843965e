/*
 * Holds one audio frame of a media chunk and converts it to and from bytes at an offset the caller
 * gives. The fixed part is 29 bytes: an 8-byte time, videoMask, a channel byte, then the stream,
 * total, custom-header and padding sizes, followed by the encoded stream. ParseData returns the
 * offset after the frame so a caller can continue from there. The 64 KB data buffer is reused on
 * every parse.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioData {
    public byte[] time = new byte[8];
    public int videoMask;
    public byte curAudioCh;
    public int streamSize;
    public int totalSize;
    public int customHdrSize;
    public int paddingSize;
    public byte[] padding;
    public byte[] data = new byte[64 * 1024];

    public AudioData() {
    }

    public int ParseData(byte[] PacketData, int Pos) {
        int pos = Pos;

        System.arraycopy(PacketData, pos, time, 0, 8);
        pos += 8;

        videoMask = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        curAudioCh = PacketData[pos];
        pos += 1;
        streamSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        totalSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        if (paddingSize > 0) {
            padding = new byte[paddingSize];
            System.arraycopy(PacketData, pos, padding, 0, paddingSize);
            pos += paddingSize;
        }

        // Padding comes before the custom header, which is skipped without being stored. From Pos
        // 5 with paddingSize 2, customHdrSize 4 and streamSize 160, the fixed part ends at 34, the
        // padding at 36 and the header at 40, and 200 is returned.
        pos += customHdrSize;

        // A streamSize above the 65536-byte data buffer makes arraycopy throw.
        if (streamSize > 0) {
            System.arraycopy(PacketData, pos, data, 0, streamSize);
            pos += streamSize;
        }
        return pos;

    }


    /**
     * Counts the 29 fixed bytes plus the stream, which matches what makePacketData writes.
     */
    public int getLength() {
        int length = 8 + 4 + 1 + 4 + 4 + 4 + 4;
        length += streamSize;
        return length;
    }

    public int makePacketData(byte[] _data, int _startPos) {
        int pos = _startPos;
        System.arraycopy(time, 0, _data, pos, 8);
        pos += 8;

        ByteArrayUtil.IntToByte(_data, pos, this.videoMask);
        pos += 4;
        _data[pos] = curAudioCh;
        pos += 1;
        ByteArrayUtil.IntToByte(_data, pos, this.streamSize);
        pos += 4;
        ByteArrayUtil.IntToByte(_data, pos, this.totalSize);
        pos += 4;
        ByteArrayUtil.IntToByte(_data, pos, this.customHdrSize);
        pos += 4;
        ByteArrayUtil.IntToByte(_data, pos, this.paddingSize);
        pos += 4;
        System.arraycopy(this.data, 0, _data, pos, streamSize);
        pos += streamSize;
        return pos;
    }


}
