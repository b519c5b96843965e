/*
 * Builds a search-playback request after the header. The body holds three mode bytes, then four
 * fixed-width blocks: an 8-byte date-time, a 16-byte HDD id and two 8-byte file positions. A
 * 4-byte extension length ends it. Each block copy is wrapped, so a null or too-short source
 * leaves those bytes as PacketData had them. pos still advances, which keeps every later field at
 * its fixed offset.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqSearchPlayMode extends HeaderPacket {
    public byte mPlayMode;
    public byte mSpeed;
    public byte mSearchMode;
    public byte mSearchDateTime[];
    public byte mHddID[] = new byte[16];
    public byte mStartPhysicalFilePos[] = new byte[8];
    public byte mStartLogicalFilePos[] = new byte[8];

    public int mExtLen = 0;

    @Override
    public int GetLength() {
        // The fixed body is 1+1+1+8+16+8+8+4 = 47 bytes. With mExtLen 0 this matches the 47 bytes
        // MakePacketData writes; a positive mExtLen adds space that MakePacketData does not fill.
        return 1 + 1 + 1 + 8 + 16 + 8 + 8 + 4 + mExtLen + super.GetLength();
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        int pos = super.GetLength();

        PacketData[pos++] = mPlayMode;
        PacketData[pos++] = mSpeed;
        PacketData[pos++] = mSearchMode;

        // mSearchDateTime has no default array, so unless a caller sets it the copy throws, is
        // caught, and those 8 bytes stay unchanged.
        try {
            System.arraycopy(mSearchDateTime, 0, PacketData, pos, 8);
        } catch (NullPointerException | IndexOutOfBoundsException | ArrayStoreException ignored) {
        }
        pos += 8;

        try {
            System.arraycopy(mHddID, 0, PacketData, pos, 16);
        } catch (NullPointerException | IndexOutOfBoundsException | ArrayStoreException ignored) {
        }
        pos += 16;

        try {
            System.arraycopy(mStartPhysicalFilePos, 0, PacketData, pos, 8);
        } catch (NullPointerException | IndexOutOfBoundsException | ArrayStoreException ignored) {
        }
        pos += 8;

        try {
            System.arraycopy(mStartLogicalFilePos, 0, PacketData, pos, 8);
        } catch (NullPointerException | IndexOutOfBoundsException | ArrayStoreException ignored) {
        }
        pos += 8;

        ByteArrayUtil.IntToByte(PacketData, pos, (short) mExtLen);
        pos += 4;

        id = PacketIdentifier.ID_REQ_SEARCHPLAYMODE;
        // length is the 47-byte body only, whatever mExtLen holds.
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);

        return pos;
    }

}
