// Stand-in for the HCNetSDK device SDK, which can't be had here.
package com.hikvision.netsdk;

public interface PlaybackCallBack {
	void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize);
}
