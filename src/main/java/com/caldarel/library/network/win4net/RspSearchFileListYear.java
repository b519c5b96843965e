/*
 * Parses a year file-list reply with the same layout as the month reply: four 2-byte fields, then
 * a 4-byte day value at offset 8.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class RspSearchFileListYear extends HeaderPacket {
	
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
		// The body ends at offset 12, and nothing after it is read.
		day = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
	}
}
