/*
 * Parses the audio properties of a media chunk from a given offset: codec type, maximum and
 * current channel, a sampling-rate int, sampling bits and channel count, then a padding length and
 * that many padding bytes. It returns the offset just past the padding, which is Pos + 13 when
 * there is none.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class AudioProp {
    public byte codecType;
    public byte maxAudioCh;
    public byte curAudioCh;
    public int samplingRate;
    public byte samplingBits;
    public byte audioChannels;
    public byte[] padding;
    public int paddingSize = 0;

    public AudioProp() {
    }

    public int ParseData(byte[] PacketData, int Pos) {
        int pos = Pos;
        codecType = PacketData[pos];
        pos += 1;
        maxAudioCh = PacketData[pos];
        pos += 1;
        curAudioCh = PacketData[pos];
        pos += 1;
        samplingRate = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        samplingBits = PacketData[pos];
        pos += 1;
        audioChannels = PacketData[pos];
        pos += 1;
        paddingSize = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        if (paddingSize > 0) {
            padding = new byte[paddingSize];
            System.arraycopy(PacketData, pos, padding, 0, paddingSize);
            pos += paddingSize;
        }
        return pos;
    }
}
