/*
 * Public-field record of an id, source and destination sizes, a stream type, and a byte buffer
 * with its length.
 */
package com.caldarel.library.codec.videocodec;

public class VideoCodecItem {
	
		public long mID;
	
		public long mWidth;
		public long mHeight;	

		public int mStreamType;
		public int mDestWidth;
		public int mDestHeight;

		public byte[] mSource;
		public long mSourceLength;
}
