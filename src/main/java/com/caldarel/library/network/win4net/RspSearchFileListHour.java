/*
 * Parses an hour file-list reply. A date block and channel set come first, then SearchHourInfo
 * reads the channel and data size. The data that follows is cut into 24-byte I-frame entries.
 * findIndexFrame later scans those entries for a playback time, so ParseData must run first.
 */
package com.caldarel.library.network.win4net;

import android.text.format.Time;
import android.util.Log;

import com.caldarel.library.util.ByteArrayUtil;

public class RspSearchFileListHour extends HeaderPacket {

	public int err_code;

	public int year_index;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int ch_num_set;
	public SearchHourInfo hourinfo		= new SearchHourInfo();
	/**
	 * Holds one I-frame entry; ParseData fills gopSize and startTime but not tm, which PrintTime
	 * reads.
	 */
	public class Win4NetIFrameIndex
	{
		public long gopSize;
		public long startTime;
		public	Time tm;

		
		/**
		 * -1 marks an entry whose fields have not been read.
		 */
		Win4NetIFrameIndex()
		{
			gopSize 	= 	-1;
			startTime	=	-1;
		}

		void PrintTime(){
			Log.i("com.caldarel.library.network.win4net.RspSearchFileList.java","gopSize = "+gopSize+"iFrame Time = "+tm.year+"/"+tm.month+"/"+tm.monthDay+" "+tm.hour+":"+tm.minute+":"+tm.second);
		}
	}
	public Win4NetIFrameIndex[] iFrameIndexArray;
	
	public void ParseData(byte[] PacketData) {
		
		int index = 0;
		err_code = ByteArrayUtil.byteArrayToShort(PacketData, index);
		index += 2;
		year_index = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;		
		year = ByteArrayUtil.byteArrayToShort(PacketData, index);	
		index += 2;
		month = (int)PacketData[index++];	
		day = (int)PacketData[index++];	
		hour = (int)PacketData[index++];
		ch_num_set = ByteArrayUtil.byteArrayToInt(PacketData, index);
		index += 4;
		//----------------------------------------------------------------
		index = hourinfo.ParseData(PacketData, index);
		//-----------------------------------------------------------------
		try
		{
			// 24-byte I-frame index entries: GOP size at +4, start time (seconds) at +8
			if(hourinfo.data_size > 0)
			{
				// Only whole 24-byte entries that lie within both data_size and the buffer are
				// kept. For example, data_size 100 with 80 bytes remaining gives 80 / 24 = 3
				// entries.
				int entryCount = Math.min(hourinfo.data_size, Math.max(0, PacketData.length - index)) / 24;
				iFrameIndexArray = new Win4NetIFrameIndex[entryCount];

				for (int i = 0; i<entryCount; i++){
					iFrameIndexArray[i] = new Win4NetIFrameIndex();
					iFrameIndexArray[i].gopSize = ByteArrayUtil.byteArrayToInt(PacketData, index+i*24+4);
					// Seconds become milliseconds in long arithmetic, so a value like
					// 2,000,000,000 s does not overflow int when multiplied by 1000.
					iFrameIndexArray[i].startTime = ByteArrayUtil.byteArrayToInt(PacketData, index+i*24+8)*(long)1000;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Returns the position of the first entry that starts after tm, or -1 when there are no
	 * entries. With start times of 1000, 2000 and 3000 ms, searching 2500 gives 2, 500 gives 1,
	 * and 4000 gives 3, the array length.
	 */
	public int findIndexFrame(Time tm)
	{
		int index = -1;
		long searchVal = tm.toMillis(false);
		
		if(iFrameIndexArray == null || iFrameIndexArray.length == 0)
		{
			return index;
		}
		else if(iFrameIndexArray[0].startTime>searchVal)
		{
			index = 1;
			return index;
		}
		for(int i=1;i<iFrameIndexArray.length;i++)
		{
			if(iFrameIndexArray[i].startTime>searchVal)
			{
				index = i;
				return index;
			}
		}
		index = iFrameIndexArray.length;
		return index;
	}
}
