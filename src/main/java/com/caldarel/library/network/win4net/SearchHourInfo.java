/*
 * Reads the per-hour info block at a given offset: a 1-byte channel, then a 4-byte data size. It
 * returns the offset just past both.
 */
package com.caldarel.library.network.win4net;

import com.caldarel.library.util.ByteArrayUtil;

public class SearchHourInfo
{		

	public int 		ch; 
	public int 		data_size;

	public int ParseData(byte[] PacketData, int index)
	{
		ch = (int)PacketData[index++];
		data_size =  ByteArrayUtil.byteArrayToInt(PacketData, index);
		index+=4;

		// The returned offset, 5 past the input, is where the caller starts reading the I-frame
		// entries.
		return index;
	}

}
