/*
 * Tests the live view's audio against a two-channel PravisDvr on loopback. The speaker button must
 * play the DVR's tone through an AudioTrack, and the mic button must send a microphone tone to the
 * DVR in the codec set as its twowayCodec. Each scenario opens the view through openLiveView and
 * waits for the channel-open request before pressing anything. Sound is judged by frequency: PCM
 * goes through Tone.strongestHz and must land within 10 Hz of the tone.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dvr.PravisDvr;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** Speaker, two-way audio and the native codec library; one class, as a JVM binds the library to one class loader. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends PravisLiveTestBase {
	/**
	 * The codec numbers go both to the DVR's twowayCodec and to AudioCodec's create calls, so one
	 * number picks the same codec on both sides.
	 */
	private static final int VOICE_HZ = 600, MULAW = 0, G723 = 1, IMAADPCM = 8;

	private void openLiveView(int twowayCodec) throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		// Set before the view connects, so the two-way session the test starts later is answered
		// with this codec.
		dvr.twowayCodec = twowayCodec;
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		// Request id 2 is the channel-open request; speaker and mic are pressed only after it,
		// waiting up to 20 seconds.
		assertTrue("channels opened", idleUntil(() -> sent(2, -1), 20000));
	}

	/** Whether the DVR got a request with this id (and, unless -1, this first body byte). */
	private boolean sent(int id, int first) {
		return dvr.received().stream().anyMatch(r -> r.id == id && (first == -1 || r.body[0] == first));
	}

	@Test
	public void speakerPlaysTheFocusedChannelsToneAndClosesOnTheSecondPress() throws Exception {
		ByteArrayOutputStream played = new ByteArrayOutputStream();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			// Writes and the read below both lock played, so the test never reads a half-written
			// buffer while the app keeps playing.
			synchronized (played) {
				played.writeBytes(data);
			}
		});
		openLiveView(G723);
		live.activity.findViewById(R.id.speakerButton).performClick();
		assertTrue("PCM written to the AudioTrack", idleUntil(() -> played.size() >= 16000, 20000));
		synchronized (played) {
			assertEquals(PravisDvr.TONE_HZ, Tone.strongestHz(played.toByteArray()), 10);
		}
		live.activity.findViewById(R.id.speakerButton).performClick();
		assertTrue("audio closed", idleUntil(() -> sent(5, -1), 5000));
	}

	/** Presses the mic, with the microphone hearing a tone, and again; returns what the DVR heard. */
	private List<byte[]> talk(int codec) throws Exception {
		int[] at = { 0 };
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Each read of size bytes takes size / 2 samples starting at at[0], so the tone
				// runs on without a phase jump: an 8192-byte read copies samples 0 to 4095, and
				// the next starts at 4096.
				System.arraycopy(PravisDvr.tone(VOICE_HZ, at[0], size / 2), 0, data, offset, size);
				at[0] += size / 2;
				try {
					// The pause paces the capture like a live microphone, instead of handing out
					// tone as fast as the app reads.
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
				return size;
			}
		});
		openLiveView(codec);
		live.activity.findViewById(R.id.micButton).performClick();
		assertTrue("the DVR heard audio", idleUntil(() -> dvr.heard().size() >= 4, 20000));
		live.activity.findViewById(R.id.micButton).performClick();
		assertTrue("two-way stopped", idleUntil(() -> sent(81, 0), 5000));
		return dvr.heard();
	}

	private static int decodedHz(List<byte[]> streams, int codec) {
		AudioCodec audioCodec = new AudioCodec();
		// One decoder takes all streams in order, so codec state carries from one stream to the
		// next.
		long decoder = audioCodec.createAudioDecoder(codec);
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (byte[] stream : streams)
			pcm.writeBytes(audioCodec.decodeAudio(decoder, stream, stream.length));
		audioCodec.destroyAudioDecoder(decoder);
		return Tone.strongestHz(pcm.toByteArray());
	}

	@Test
	public void twoWaySendsTheMicrophoneInTheCodecTheDvrAnswered() throws Exception {
		assertEquals(VOICE_HZ, decodedHz(talk(G723), G723), 10);
	}

	@Test
	public void muLawTwoWaySendsChunksLargerThanTheSendBuffer() throws Exception {
		// each 8192-byte capture encodes to 4096 bytes of mu-law
		assertEquals(VOICE_HZ, decodedHz(talk(MULAW), MULAW), 10);
	}

	@Test
	public void imaAdpcmIsSentInWhole816ByteBlocksOnly() throws Exception {
		List<byte[]> heard = talk(IMAADPCM);
		for (byte[] stream : heard)
			assertEquals(0, stream.length % 816);
		assertEquals(VOICE_HZ, decodedHz(heard, IMAADPCM), 10);
	}

	@Test
	public void everyCodecKeepsTheToneFrequencyThroughARoundTrip() {
		// G.723.1 is the default two-way codec; fed in the capture's 8192-byte reads
		byte[] pcm = PravisDvr.tone(440, 0, 16000);
		AudioCodec codec = new AudioCodec();
		for (A_CODEC_TYPE type : A_CODEC_TYPE.values()) {
			long encoder = codec.createAudioEncoder(type.ordinal()), decoder = codec.createAudioDecoder(type.ordinal());
			ByteArrayOutputStream decoded = new ByteArrayOutputStream();
			// Fed in 8192-byte reads, as the capture reads them; the last read is shorter when the
			// length is no multiple of 8192.
			for (int at = 0; at < pcm.length; at += 8192) {
				byte[] read = Arrays.copyOfRange(pcm, at, Math.min(pcm.length, at + 8192));
				byte[] encoded = codec.encodeAudio(encoder, read, read.length);
				decoded.writeBytes(codec.decodeAudio(decoder, encoded, encoded.length));
			}
			codec.destroyAudioEncoder(encoder);
			codec.destroyAudioDecoder(decoder);
			// At least three quarters of the input length must come back, which allows a codec to
			// hold back part of a frame at the end.
			assertTrue(type.name(), decoded.size() > pcm.length * 3 / 4);
			assertEquals(type.name(), 440, Tone.strongestHz(decoded.toByteArray()), 10);
		}
	}
}
