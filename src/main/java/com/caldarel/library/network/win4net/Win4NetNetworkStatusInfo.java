/*
 * Computes the byte length of a status record as the nested version and date lengths plus 24 bytes
 * of ints: 8 + 8 + 4 + 4 + 24 = 48.
 */
package com.caldarel.library.network.win4net;

public class Win4NetNetworkStatusInfo {
	
	Win4NetSOFTWARE_VERSION SWVersion = new Win4NetSOFTWARE_VERSION();
	Win4NetFIRMWARE_VERSION FWVersion = new Win4NetFIRMWARE_VERSION();
	Win4NetRifaDate StartDate = new Win4NetRifaDate();
	Win4NetRifaDate EndDate = new Win4NetRifaDate();
	int mOverWrite;
	int mNetworkSetup;
	int mStartDepth;
	int mEndDepth;
	int mVideoMode;
	int mTotalCapacity;
	int mFreeSize;
	int mUsedSize;
	
	int mReserved;
	int mReserved2;

	public int GetLength() {
		return SWVersion.GetLength() + FWVersion.GetLength() + StartDate.GetLength() + EndDate.GetLength() + (4+4+4+4+4+4);
		
	}
	
	
}
