package com.caldarel.library;

public class StreamType {
	public static final int STREAMTYPE_MAIN 		= 0; 	/* Main Stream */
	public static final int STREAMTYPE_SECONDARY 	= 1;	/* Second Stream */
}
