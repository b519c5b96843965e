// Stand-in for the HCNetSDK device SDK, which can't be had here. Every call fails.
package com.hikvision.netsdk;

public class HCNetSDK {
	public HCNetSDK() {
	}

	public boolean NET_DVR_Init() {
		return false;
	}

	public boolean NET_DVR_Cleanup() {
		return false;
	}

	public int NET_DVR_GetLastError() {
		return -1;
	}

	public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cbf) {
		return false;
	}

	public int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword, NET_DVR_DEVICEINFO_V30 deviceInfo) {
		return -1;
	}

	public boolean NET_DVR_Logout_V30(int lUserID) {
		return false;
	}

	public int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack cbf, boolean bBlocked) {
		return -1;
	}

	public boolean NET_DVR_StopRealPlay(int lRealHandle) {
		return false;
	}

	public int NET_DVR_FindFile_V30(int lUserID, NET_DVR_FILECOND findCond) {
		return -1;
	}

	public boolean NET_DVR_FindClose_V30(int lFindHandle) {
		return false;
	}

	public int NET_DVR_PlayBackByTime(int lUserID, int lChannel, NET_DVR_TIME startTime, NET_DVR_TIME stopTime) {
		return -1;
	}

	public boolean NET_DVR_SetPlayDataCallBack(int lPlayHandle, PlaybackCallBack cbf) {
		return false;
	}

	public boolean NET_DVR_PlayBackControl_V40(int lPlayHandle, int dwControlCode, byte[] lpInBuffer, int dwInLen, NET_DVR_PLAYBACK_INFO playbackInfo) {
		return false;
	}

	public boolean NET_DVR_StopPlayBack(int lPlayHandle) {
		return false;
	}
}
