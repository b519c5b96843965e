/*
 * Describes a 7-byte time layout: a 2-byte year followed by one byte each for month, day, hour,
 * minute and second. Parse only skips those 7 bytes without reading them, while MakePacketData
 * writes the fields at MakeDataLen and returns the offset after them.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class Win4NetDvrTime {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	
	int GetLength() {
		return 2+1+1+1+1+1;
	}
	int Parse(byte[] PacketData, int pos) {
		pos += GetLength();

		return pos;
	}
	
	int MakePacketData(byte[] PacketData, int PacketDataLen, int MakeDataLen) {
        short temp_short;
        
	    temp_short = (short)(year);
	    ByteArrayUtil.ShortToByte(PacketData, MakeDataLen, temp_short);
	    MakeDataLen += 2;
	    
	    byte temp_byte;
	    
	    // Casting to byte keeps only the low 8 bits, so each of these fields must fit in 0-255 to
	    // be written intact.
	    temp_byte = (byte)(month);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
        
	    temp_byte = (byte)(day);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
        
	    temp_byte = (byte)(hour);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
        
	    temp_byte = (byte)(minute);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
        
	    temp_byte = (byte)(second);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;

		return MakeDataLen;
	}

}
