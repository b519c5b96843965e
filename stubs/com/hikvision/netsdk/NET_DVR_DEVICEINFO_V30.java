// Stand-in for the HCNetSDK device SDK, which can't be had here.
package com.hikvision.netsdk;

public class NET_DVR_DEVICEINFO_V30 {
	public byte byAlarmOutPortNum;
	public byte byChanNum;
	public byte byStartChan;
	public byte byIPChanNum;
}
