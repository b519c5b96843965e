/*
 * Parses a year-index reply made of four 2-byte fields: error code, year, count and year index.
 * The data array is not filled here.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class RspSearchYearIndex extends HeaderPacket {
	
	public int err_code;
	public int year;
	public int cnt;
	public int year_index;

	public short[] data;
	
	public void ParseData(byte[] PacketData) {
		
		int index = 0;
		
		// Fields are read in order from offset 0, each a 2-byte value.
		err_code = ByteArrayUtil.byteArrayToShort(PacketData, index);
		index += 2;
		year = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		cnt = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		year_index = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
	}
}
