// Stand-in for the HCNetSDK device SDK, which can't be had here.
package com.hikvision.netsdk;

public class NET_DVR_FILECOND {
}
