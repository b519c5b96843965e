/*
 * Describes a 2-byte field made of one minute byte and one second byte. Parse skips it, and
 * MakePacketData writes it at MakeDataLen and returns the next offset.
 */
package com.caldarel.library.network.win4net;

public class Win4NetMinSec {

    public int minute;
    public int second;
    
    public int GetLength() {
    	return 2;	
    }
    
    int Parse(byte[] PacketData, int pos) {
	    pos += GetLength();
		return pos;
    }
    
    int MakePacketData(byte[] PacketData, int PacketDataLen, int MakeDataLen) {
        byte temp_byte;
        
	    temp_byte = (byte)(minute);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
        
	    temp_byte = (byte)(second);
	    
        PacketData[MakeDataLen]   = temp_byte;      MakeDataLen++;
    	
    	return MakeDataLen;
   }
}
