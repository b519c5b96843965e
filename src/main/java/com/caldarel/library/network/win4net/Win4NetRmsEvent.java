/*
 * Parse skips a 20-byte block (4+4+4+8) without reading any field.
 */
package com.caldarel.library.network.win4net;

public class Win4NetRmsEvent {
	int Parse(byte[] PacketData, int pos) {
		pos +=  (4+4+4+8);
		
		return pos;
	}
}
