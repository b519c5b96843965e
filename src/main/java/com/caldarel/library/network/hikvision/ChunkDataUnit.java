/*
 * Reads and writes media chunks that follow the 40-byte header: a type byte and a next-length int,
 * then a payload chosen by the type. Parsing starts at offset 0 of the body and sends type 0 to
 * video properties, 1 to audio properties, 2 to video data and 3 to audio data. Building writes a
 * payload only for audio data.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ChunkDataUnit extends HeaderPacket {
    public byte dataType = 0;
    public int mNextLength = 0;
    public VideoProp videoProp = null;
    public AudioProp audioProp = null;
    public VideoData videoData = new VideoData();
    public AudioData audioData = new AudioData();

    public void ParseData(byte[] PacketData) {
        int pos = 0;
        dataType = PacketData[pos];
        pos += 1;
        mNextLength = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // Types 0 and 1 get new property objects on each parse, while 2 and 3 reuse the
        // preallocated data objects; any other type stops after the 5-byte prefix.
        switch (dataType) {
            case 0:
                videoProp = new VideoProp();
                videoProp.ParseData(PacketData, pos);
                break;
            case 1:
                audioProp = new AudioProp();
                audioProp.ParseData(PacketData, pos);
                break;
            case 2:
                videoData.ParseData(PacketData, pos);
                break;
            case 3:
                audioData.ParseData(PacketData, pos);
                break;
        }
    }

    public void Clear() {
    }

    /**
     * For type 3 with streamSize 320, the result is 40 + 1 + 4 + (29 + 320) = 394. Any exception
     * gives 0.
     */
    public int GetLength() {
        try {
            int length = super.GetLength();
            if (dataType == 3) {
                length += 1;
                length += 4;
                length += audioData.getLength();
            }
            return length;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Writes the body from offset 40 first, then sets length to the body size and fills the
     * header, because the header needs that size. A buffer that is too small makes it return 0.
     */
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        try {
            id = PacketIdentifier.ID_MEDIA_DATA;
            int pos = super.GetLength();
            PacketData[pos] = dataType;
            pos += 1;
            ByteArrayUtil.IntToByte(PacketData, pos, mNextLength);
            pos += 4;
            if (dataType == 3)
                pos = audioData.makePacketData(PacketData, pos);
            length = pos - super.GetLength();
            super.MakePacketData(PacketData, PacketDataLen);
            return pos;
        } catch (Throwable e) {
            return 0;
        }
    }
}
