/*
 * Holds one audio frame's bytes with its length, codec and stream format fields.
 */
package com.caldarel.library.source;

public class OneAudioFrame {
	public int mCodecType;	// Codec type
	public int mBitrate;
	public int mChannels;
	public int mSamplingrate;
	public int mLen;
	public byte[] mData;
	public int mAudioChannel;
}
