/*
 * Returns the short unchanged; no byte swapping is performed.
 */
package com.caldarel.library.util;

public class Endian {
	public static short changeByteOrder(short n) {
		return n;
	}
	
}
