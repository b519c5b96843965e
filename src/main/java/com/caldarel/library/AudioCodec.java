/*
 * Java bindings to the native jni_audio_codec library, loaded at class initialization; the create
 * methods return longs, and the encode, decode and destroy methods take long handles.
 */
package com.caldarel.library;

public class AudioCodec {
	public native long createAudioEncoder(int encode_type);
	
	public native long createAudioDecoder(int encode_type);
	
	public native byte[] encodeAudio(long handle, byte[] rawData, int length);
	
	public native byte[] decodeAudio(long handle, byte[] codecData, int length);
	
	public native void destroyAudioEncoder(long encoder);
	
	public native void destroyAudioDecoder(long decoder);
	
	 static
	 {
	  System.loadLibrary("jni_audio_codec");
	 }
}
