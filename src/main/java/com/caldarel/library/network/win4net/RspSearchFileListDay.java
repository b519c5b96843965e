/*
 * Parses a day file-list reply. Channel, year index, year, month and day come first, then five
 * 4-byte sets, then 24 eight-byte per-hour sizes, read in a fixed order from offset 0.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

//--------------------------------------------------------------------------
// Day
//--------------------------------------------------------------------------
public class RspSearchFileListDay extends HeaderPacket {
	
	public int err_code;
	public int ch;
	public int year_index;
	public int year;
	public int month;
	public int day;
	
	public int hour_set;
	public int continue_set;
	public int motion_set;
	public int sensor_set;
	public int audio_set;
	
	/**
	 * One slot per hour, filled by index 0 to 23 in ParseData.
	 */
	public long hour_size[] = new long[24];

	
	public void ParseData(byte[] PacketData) {
		
		int index = 0;
		
		err_code = ByteArrayUtil.byteArrayToShort(PacketData, index);
		index += 2;
		ch = (int)PacketData[index++];
		
		year_index = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		year = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		month = (int)PacketData[index++];
		day = (int)PacketData[index++];
		
		// The five sets follow the 9-byte date block, each read as a 4-byte int.
		hour_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		continue_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		motion_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		sensor_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		audio_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		
		// 24 eight-byte values end the body at 9 + 20 + 192 = 221 bytes, and a shorter buffer
		// makes these reads fail.
		for(int n=0; n<24; n++) {
			hour_size[n] = ByteArrayUtil.byteArrayToLong(PacketData, index);
			index += 8;
		}
	}

}
