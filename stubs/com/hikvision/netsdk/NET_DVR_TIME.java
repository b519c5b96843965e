// Stand-in for the HCNetSDK device SDK, which can't be had here.
package com.hikvision.netsdk;

public class NET_DVR_TIME {
	public int dwYear;
	public int dwMonth;
	public int dwDay;
	public int dwHour;
	public int dwMinute;
	public int dwSecond;
}
