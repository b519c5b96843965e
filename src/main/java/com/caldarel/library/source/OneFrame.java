/*
 * Holds one video frame's bytes, length, type, size, channel, codec, timestamp and title.
 */
package com.caldarel.library.source;

import com.caldarel.library.network.TimeVal;

public class OneFrame {

	public byte[] mData;
	public int mLen;
	public int mFrameType;
	public int mWidth;
	public int mHeight;
	public int mCh;
	public int mCodecType;
	public TimeVal mTimeVal;
	public String mVideoTitle;
	
	
}
