/*
 * Plain holder for an address value, kept in the single long field S_addr.
 */
package com.caldarel.library.source;

public class in_addr {
	public long		    S_addr;
}
