/*
 * Lists the packet id values written to and read from the header's id field. Each reply id is its
 * request code plus 0xA0000000; for example, DVR info 0x0041 pairs with 0xA0000041. The media-data
 * id 0x0010 has no reply counterpart.
 */
package com.caldarel.library.network.hikvision;

public class PacketIdentifier {
    public final static int ID_REQ_LOGIN = 0x0001;
    public final static int ID_REQ_CHANNELOPEN = 0x0002;
    public final static int ID_REQ_OPEN_AUDIO = 0x0003;
    public final static int ID_REQ_CHANNELCLOSE = 0x0004;
    public final static int ID_REQ_CLOSE_AUDIO = 0x0005;
    public final static int ID_REQ_LOGOUT = 0x0006;
    public final static int ID_REQ_SEARCHPLAYMODE = 0x0020;
    public final static int ID_REQ_PTZ = 0x0031;
    public final static int ID_REQ_DVRINFO = 0x0041;
    public final static int ID_REQ_TWOWAY = 0x0051;
    public final static int ID_REQ_HEARTBEAT = 0x0100;
    public final static int ID_REQ_PAUSECONTINUE = 0x0201;
    public final static int ID_REQ_RELAY = 0x0203;

    /**
     * These reply values have the top bit set, so as Java ints they are negative; compare them
     * with == rather than by sign or range.
     */
    public final static int ANS_CLOSE_AUDIO = 0xA0000005;
    public final static int ID_ANS_CHANNELCLOSE = 0xa0000004;
    public final static int ID_ANS_LOGIN = 0xa0000001;
    public final static int ID_ANS_OPEN_AUDIO = 0xa0000003;
    public final static int ID_ANS_CHANNELOPEN = 0xa0000002;
    public final static int ID_ANS_SEARCHPLAYMODE = 0xa0000020;
    public final static int ID_ANS_PTZ = 0xa0000031;
    public final static int ID_ANS_DVRINFO = 0xa0000041;
    public final static int ID_ANS_TWOWAY = 0xa0000051;
    public final static int ID_ANS_HEARTBEAT = 0XA0000100;
    public final static int ID_ANS_PAUSECONTINUE = 0xA0000201;
    public final static int ID_ANS_RELAY = 0xa0000203;

    public final static int ID_MEDIA_DATA = 0x0010;

}
