/*
 * Reports an 8-byte layout: four single bytes plus two 2-byte values.
 */
package com.caldarel.library.network.win4net;

public class Win4NetFIRMWARE_VERSION {
	byte[] nMajorModel;
	byte nMajorVersion;
	byte nMinorModel;
	byte nMinorVersion;
	
	public int GetLength() {
		return (1+1+1+1)+2*2;
	}
}
