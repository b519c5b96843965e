/*
 * Gathers the int message ids: request ids go into the header's id field, and response and media
 * ids are matched against ids read back. Every response id listed is its request id plus
 * 0xA0000000, e.g. login 1 gives 0xA0000001 and heartbeat 256 (0x100) gives 0xA0000100.
 */
package com.caldarel.library.network.pravis;

public class PacketIdentifier
{
    //Request
    public static final int ID_REQ_LOGIN           = 1;
    public static final int ID_REQ_CHANNELOPEN     = 2;
    public static final int ID_REQ_CHANNELCLOSE    = 4;
    public static final int ID_REQ_LOGOUT          = 6;
    public static final int ID_REQ_SEARCHPLAYMODE  = 32;
    public static final int ID_REQ_PAUSECONTINUE   = 513;
    public static final int ID_REQ_RELAY           = 515;
    /**
     * 256 is 0x100, which is why the heartbeat answer ends in 100.
     */
    public static final int ID_REQ_HEARTBEAT       = 256;
    
    public static final int ID_REQ_DVRINFO         = 65;
    
    public static final int ID_REQ_PTZ         = 49;

    public static final int ID_REQ_TWOWAY      = 81;
    
    /**
     * 0x310 pairs with ID_ANS_CONFIGURATION_XML, 0xA0000310.
     */
    public static final int ID_REQ_CONFIGURATION_XML		= 0x310;

    //Audio
    public static final int ID_REQ_OPEN_AUDIO           = 3;
    public static final int ID_REQ_CLOSE_AUDIO          = 5;

    //Response
    public static final int ID_ANS_LOGIN           = 0xA0000001;             
    public static final int ID_ANS_CHANNELOPEN     = 0xA0000002;             
    public static final int ID_ANS_CHANNELCLOSE    = 0xA0000004; 
    public static final int ID_ANS_DVRINFO         = 0xA0000041;
    
    //Audio
    public static final int ID_ANS_OPEN_AUDIO         = 0xA0000003;
    public static final int ANS_CLOSE_AUDIO        = 0xA0000005;

    public static final int ID_ANS_SEARCHPLAYMODE  = 0xA0000020;             
    public static final int ID_ANS_PAUSECONTINUE   = 0xA0000201;             
    public static final int ID_ANS_RELAY           = 0xA0000203;           
    public static final int ID_ANS_PTZ             = 0xA0000031;             
    public static final int ID_ANS_HEARTBEAT       = 0xA0000100;  
    public static final int ID_ANS_TWOWAY          = 0xA0000051;

    public static final int ID_ANS_CONFIGURATION_XML       = 0xA0000310;

    // Media Data
    public static final int  ID_MEDIA_DATA          = 0x10;

}
