/*
 * Decodes one video frame record from a buffer at a given offset and returns the offset just past
 * it, so records can be read one after another. Fields come in fixed order. First an 8-byte time,
 * also decoded into a TimeVal, then channel and frame-type bytes and three sizes. A 16-byte HDD
 * id, two 8-byte positions, an audio channel byte and a sequence number follow. The record ends
 * with a variable padding block, a skipped custom header and the stream bytes.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.network.TimeVal;
import com.caldarel.library.util.ByteArrayUtil;

public class VideoData {
    public byte time[];
    public TimeVal mTimeVal;
    public byte curVideoCh;
    public byte frameType;
    public int streamSize;
    public int totalSize;
    public int customHdrSize;
    public byte hddID[];
    public long curPhysicalPos;
    public long curLogicalPos;
    public byte audioCh;
    public int seq;
    public int paddingSize;
    public byte padding[];
    public byte data[];

    public VideoData() {
        time = new byte[8];
        hddID = new byte[16];
        // data starts at 3 MiB and is reused across calls, growing only when needed. Bytes past
        // streamSize may be left over from earlier frames, so readers must use streamSize, not
        // data.length.
        data = new byte[1024 * 3072];
    }

    public int ParseData(byte[] PacketData, int Pos) {
        int pos = Pos;

        System.arraycopy(PacketData, pos, time, 0, 8);
        pos += 8;

        // A fresh TimeVal is made per call, so one kept from a previous frame is not changed.
        mTimeVal = new TimeVal();
        mTimeVal.getFromByteArray(time);

        curVideoCh = PacketData[pos++];

        frameType = PacketData[pos++];

        streamSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        totalSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        customHdrSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        System.arraycopy(PacketData, pos, hddID, 0, 16);
        pos += 16;

        curPhysicalPos = ByteArrayUtil.byteArrayToLong(PacketData, pos);
        pos += 8;

        curLogicalPos = ByteArrayUtil.byteArrayToLong(PacketData, pos);
        pos += 8;

        audioCh = PacketData[pos++];

        seq = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // When paddingSize is zero or negative, padding keeps the array from an earlier call, or
        // null.
        if (paddingSize > 0) {
            padding = new byte[paddingSize];
            System.arraycopy(PacketData, pos, padding, 0, paddingSize);
            pos += paddingSize;
        }

        // The custom header is skipped, not stored. For example, paddingSize 4 and customHdrSize
        // 12 move pos 16 bytes past the padding-size field before the stream data.
        pos += customHdrSize;

        if (streamSize > 0) {
            // The buffer is replaced only when too small, so it never shrinks.
            if (data.length < streamSize) {
                data = new byte[streamSize];
            }
            System.arraycopy(PacketData, pos, data, 0, streamSize);
            pos += streamSize;
        }

        return pos;
    }
}
