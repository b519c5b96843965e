package com.caldarel.library;

/**
 * Plain holder of integer audio stream fields, with no behavior.
 */
public class AudioProperty {
	public int mCodecType;
	public int mChannel;
	public int mSamplingRate;
	public int mBitRate;
	public int mDate;
	public int mTime;
	public int mDuration;
}
