// Stand-in for the HCNetSDK device SDK, which can't be had here.
package com.hikvision.netsdk;

public interface ExceptionCallBack {
	void fExceptionCallBack(int iType, int iUserID, int iHandle);
}
