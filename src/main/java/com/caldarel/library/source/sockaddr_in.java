/*
 * Mutable holder of family, port, an in_addr and an eight-byte zero-filled padding array.
 */
package com.caldarel.library.source;

public class sockaddr_in {
	public short	    sin_family;
	public short		sin_port;
	public in_addr	    innerAddr;
	public byte[] 		sin_zero = new byte[8];
}
