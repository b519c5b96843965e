/*
 * Builds a pan-tilt-zoom request. Its 16-byte body holds four ints: command, video channel, preset
 * number and extension length. The body is written after the header, and id and body length are
 * set before the base class's MakePacketData runs. GetLength gives the full size the caller's
 * buffer must have.
 */
package com.caldarel.library.network.hikvision;

import com.caldarel.library.util.ByteArrayUtil;

public class ReqPTZ extends HeaderPacket {

    /**
     * Command values 0 to 16 are written unchanged as the first body int; nothing here checks that
     * cmd falls in this range.
     */
    public static final int 	PTZ_STOP			= 0;
    public static final int 	PTZ_UP			= 1;
    public static final int 	PTZ_DOWN			= 2;
    public static final int 	PTZ_LEFT			= 3;
    public static final int 	PTZ_RIGHT			= 4;
    public static final int 	PTZ_LEFTUP		= 5;
    public static final int 	PTZ_RIGHTUP		= 6;
    public static final int 	PTZ_LEFTDOWN		= 7;
    public static final int 	PTZ_RIGHTDOWN		= 8;
    public static final int 	PTZ_IRISOPEN		= 9;
    public static final int 	PTZ_IRISCLOSE		= 10;
    public static final int 	PTZ_FOCUSNEAR		= 11;
    public static final int 	PTZ_FOCUSFAR		= 12;
    public static final int 	PTZ_ZOOMTELE		= 13;
    public static final int 	PTZ_ZOOMWIDE		= 14;
    public static final int 	PTZ_PRESETGO		= 15;
    public static final int 	PTZ_PRESETTOUR	= 16;

    public int cmd = PTZ_STOP;
    public int videoChannel = 0;
    public int presetNo = 0;
    public int extLen = 0;

    @Override
    public int GetLength() {
        // Header size plus four 4-byte fields.
        return super.GetLength() + 16;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen) {
        // The body starts right after the header, so the header bytes at the front are left for
        // the base class to fill.
        int pos = super.GetLength();

        ByteArrayUtil.IntToByte(PacketData, pos, cmd);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, videoChannel);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, presetNo);
        pos += 4;
        ByteArrayUtil.IntToByte(PacketData, pos, extLen);
        pos += 4;

        id = PacketIdentifier.ID_REQ_PTZ;
        // length is the body size only; pos moved 16 bytes past the header, so it is always 16.
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        return pos;
    }

}
