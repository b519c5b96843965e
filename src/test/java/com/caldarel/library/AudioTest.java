package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Speaker, two-way audio and the native codec library; one class, as a JVM binds the library to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	@Test
	public void everyCodecKeepsTheToneFrequencyThroughARoundTrip() {
		// G.723.1 is the default two-way codec; fed in the capture's 8192-byte reads
		byte[] pcm = Tone.pcm(440, 16000);
		AudioCodec codec = new AudioCodec();
		for (A_CODEC_TYPE type : A_CODEC_TYPE.values()) {
			long encoder = codec.createAudioEncoder(type.ordinal()), decoder = codec.createAudioDecoder(type.ordinal());
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			for (int at = 0; at < pcm.length; at += 8192) {
				byte[] read = Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 8192));
				byte[] encoded = codec.encodeAudio(encoder, read, read.length);
				decoded.writeBytes(codec.decodeAudio(decoder, encoded, encoded.length));
			}
			codec.destroyAudioEncoder(encoder);
			codec.destroyAudioDecoder(decoder);
			assertTrue(type.name(), decoded.size() > pcm.length * 3 / 4);
			assertEquals(type.name(), 440, Tone.strongestHz(decoded.toByteArray(), decoded.size()), 10);
		}
	}
}
