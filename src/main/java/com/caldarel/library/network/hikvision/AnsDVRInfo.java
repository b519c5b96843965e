/*
 * Decodes a device-information reply body from offset 0. It reads a result code, two fixed-width
 * name and version byte fields, three one-byte counts, four int settings, four one-byte display
 * formats, a video-loss int and an extension length. The extension is read only to get a relay
 * count, which falls back to 1 when the device sends too little extension data.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class AnsDVRInfo extends HeaderPacket {
    public int result = 0;
    public byte[] productName = new byte[8];
    public byte[] packageVersion = new byte[10];
    public int cameraCount = 0;
    public int audioCount = 0;
    public int sensorCount = 0;
    public int PTZConnect = 0;
    public int audioConnect = 0;
    public int livecovert = 0;
    public int searchcovert = 0;
    public byte videoSigType = 0;
    public byte dateTimeDspFmt = 0;
    public byte dateFmt = 0;
    public byte timeFmt = 0;
    public int videoLoss = 0;
    public int extLen = 0;
    public byte[] extData;
    public int relayCount = 0;

    public void ParseData(byte[] PacketData) {
        int pos = 0;

        result = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        System.arraycopy(PacketData, pos, productName, 0, 8);
        pos += 8;
        System.arraycopy(PacketData, pos, packageVersion, 0, 10);
        pos += 10;

        // Offsets so far are result 0-3, productName 4-11 and packageVersion 12-21, so the three
        // counts sit at bytes 22, 23 and 24, and the extension begins at byte 53.
        cameraCount = PacketData[pos];
        pos += 1;

        audioCount = PacketData[pos];
        pos += 1;

        sensorCount = PacketData[pos];
        pos += 1;

        PTZConnect = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        audioConnect = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        livecovert = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        searchcovert = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        videoSigType = PacketData[pos];
        pos += 1;
        dateTimeDspFmt = PacketData[pos];
        pos += 1;
        dateFmt = PacketData[pos];
        pos += 1;
        timeFmt = PacketData[pos];
        pos += 1;
        videoLoss = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;
        extLen = ByteArrayUtil.byteArrayToInt(PacketData, pos);
        pos += 4;

        // The first 4 extension bytes are skipped. With extLen 8, bytes 53-56 are skipped and
        // relayCount comes from 57-60. With extLen 4, they are skipped, extLen drops to 0 and
        // relayCount becomes 1.
        if (extLen >= 4) {
            extLen -= 4;
            pos += 4;
        }
        if (extLen >= 4) {
            relayCount = ByteArrayUtil.byteArrayToInt(PacketData, pos);
            pos += 4;
        } else
            relayCount = 1;

    }

    public void Clear() {
    }


}
