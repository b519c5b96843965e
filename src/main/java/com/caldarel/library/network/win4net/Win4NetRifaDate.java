/*
 * Reports a 4-byte date layout: a 2-byte year, then a month byte and a day byte.
 */
package com.caldarel.library.network.win4net;

public class Win4NetRifaDate {
    int year;
    int month;
    int day;
	public int GetLength() {
		return 2+1+1;
	}
	
}
