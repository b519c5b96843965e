package com.caldarel.library.network.pravis;

import com.caldarel.library.util.ByteArrayUtil;

/**
 * Builds a pan/tilt/zoom request: a 16-byte body after the header holds cmd, videoChannel,
 * presetNo and extLen as 4-byte ints in that order. Body length is 16, and MakePacketData returns
 * 56, matching GetLength.
 */
public class ReqPTZ extends HeaderPacket 
{
	/**
	 * Values for cmd: 0 stops, 1 to 4 are single directions, 5 to 8 diagonals, 9 to 0x0C iris and
	 * focus, 0x0D and 0x0E zoom, 0x0F and 0x10 preset actions.
	 */
	public static final int PTZ_STOP = 0x00;
	public static final int PTZ_UP = 0x01;
	public static final int PTZ_DOWN = 0x02;
	public static final int PTZ_LEFT = 0x03;
	public static final int PTZ_RIGHT = 0x04;
	
	public static final int PTZ_LEFTUP = 0x05;
	public static final int PTZ_RIGHTUP = 0x06;
	public static final int PTZ_LEFTDOWN = 0x07;
	public static final int PTZ_RIGHTDOWN = 0x08;
	
	public static final int PTZ_IRISOPEN = 0x09;
	public static final int PTZ_IRISCLOSE = 0x0A;
	public static final int PTZ_FOCUSNEAR = 0x0B;
	public static final int PTZ_FOCUSFAR = 0x0C;

	public static final int PTZ_ZOOMTELE = 0x0D;
	public static final int PTZ_ZOOMWIDE = 0x0E;
	public static final int PTZ_PRESETGO = 0x0F;
	public static final int PTZ_PRESETTOUR = 0x10;
	
	/**
	 * A fresh packet sends PTZ_STOP unless cmd is changed.
	 */
	public int cmd = PTZ_STOP;
	public int videoChannel = 0;
	public int presetNo = 0;
	public int extLen = 0;

	/** Creates a new instance of ReqPTZ */
	public ReqPTZ()
	{
	}

    @Override
    public int GetLength()
    {
        int len = super.GetLength();
        
        len += 4;		// cmd
        // videoChannel, presetNo and extLen, in the order MakePacketData writes them.
        len += 4;
        len += 4;
        len += 4;
        
        return len;
    }

    @Override
    public int MakePacketData(byte[] PacketData, int PacketDataLen)
    {
        int pos = super.GetLength();
        // cmd is written as is; nothing limits it to the constants above.
        ByteArrayUtil.IntToByte(PacketData, pos, cmd); pos += 4;
		ByteArrayUtil.IntToByte(PacketData, pos, videoChannel); pos+=4; 
		ByteArrayUtil.IntToByte(PacketData, pos, presetNo); pos+=4; 
		ByteArrayUtil.IntToByte(PacketData, pos, extLen); pos+=4; 

		id = PacketIdentifier.ID_REQ_PTZ;
        length = pos - super.GetLength();
        super.MakePacketData(PacketData, PacketDataLen);
        
        return pos;	
    }
    
}
