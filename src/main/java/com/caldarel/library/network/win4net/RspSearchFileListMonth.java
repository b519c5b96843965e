/*
 * Parses a month file-list reply: error code, year index, year and month as 2-byte values, then a
 * 4-byte day field.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class RspSearchFileListMonth extends HeaderPacket {
	
	public int err_code;
	public int year_index;
	public int year;
	public int month;
	
	public int day;

	public void ParseData(byte[] PacketData) {
		
		int index = 0;
		
		err_code = ByteArrayUtil.byteArrayToShort(PacketData, index);
		index += 2;
		year_index = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		year = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		month = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		// day is read as a 4-byte int after 8 bytes of 2-byte fields.
		day = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
	}
}
