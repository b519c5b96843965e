/*
 * Reports an 8-byte layout of four 2-byte version numbers.
 */
package com.caldarel.library.network.win4net;

public class Win4NetSOFTWARE_VERSION {
	short nMajorVersion;
	short nMinorVersion; 
	short nMajorBuild;
	short nMinorBuild;
	
	public int GetLength() {
		return 2*4;
	}
}
