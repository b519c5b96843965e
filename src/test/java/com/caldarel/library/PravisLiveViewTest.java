/*
 * Exercises the play view of a Pravis site over a local socket: most tests start a PravisDvr on a
 * free port, open the live button's play view through LiveViewFixture and poll the main looper
 * until pictures, requests on the DVR side or an alert appear. The cases cover pictures and
 * titles, logout on back, leaving at once, a refused connection, a wrong password, a dropped
 * connection and refused channels, and the base class's tearDown closes the view and the DVR. The
 * last test drives VideoCodec directly, with no DVR or view.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idleUntil;
import static com.caldarel.library.LiveViewFixture.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Bitmap;

import androidx.test.platform.app.InstrumentationRegistry;

import com.caldarel.library.codec.videocodec.VideoCodec;

import dvr.PravisDvr;
import dvr.SolidH264;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PravisLiveViewTest extends PravisLiveTestBase {

	@Test
	public void liveViewShowsEachChannelInItsTileAndLogsOutOnBack() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);

		assertTrue("channel colours in their tiles", idleUntil(() -> near(live.tileColour(0), SolidH264.COLOURS[0])
				&& near(live.tileColour(1), SolidH264.COLOURS[1]), 30000));
		assertEquals("CAM01", live.view.mView[0].mTitle.trim());

		live.activity.onBackPressed();
		assertTrue("logged out and closed", idleUntil(() -> dvr.connections() == 0
				&& dvr.received().stream().anyMatch(r -> r.id == 6), 5000));
	}

	@Test
	public void leavingWithinThreeSecondsOfTheResumeConnectsNothing() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(live.activity);
		instrumentation.callActivityOnStop(live.activity);
		// The condition has to stay false for the whole 5 s, so this test always takes at least
		// that long; a login (id 1) arriving after the stop makes idleUntil return true and fails
		// it.
		assertFalse("logged in after the stop", idleUntil(() -> dvr.received().stream().anyMatch(r -> r.id == 1), 5000));
	}

	@Test
	public void portWithNothingListeningShowsCannotConnect() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once yields a port with nothing listening, so
		// no DVR is started here and the connect is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		live = LiveViewFixture.open(LiveViewFixture.NVR, "127.0.0.1", port, "admin", "1234", R.id.liveButton);
		String expected = live.activity.getString(R.string.ERR_CANNOTCONNECTTOHOST);
		assertTrue(idleUntil(() -> expected.equals(LiveViewFixture.alert()), 20000));
	}

	@Test
	public void wrongPasswordShowsWrongPassword() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		// The DVR accepts only 1234, so the login with 4321 fails.
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "4321", R.id.liveButton);
		String expected = live.activity.getString(R.string.ERR_WRONGPASSWORD);
		assertTrue(idleUntil(() -> expected.equals(LiveViewFixture.alert()), 20000));
	}

	@Test
	public void dvrClosingTheConnectionShowsDisconnected() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		assertTrue("channel shown", idleUntil(() -> near(live.tileColour(0), SolidH264.COLOURS[0]), 30000));
		// Stopping only after a frame showed makes the alert come from a lost session rather than
		// a failed connect.
		dvr.stop();
		String expected = live.activity.getString(R.string.ALERT_DISCONNECTED);
		assertTrue(idleUntil(() -> expected.equals(LiveViewFixture.alert()), 10000));
	}

	@Test
	public void channelsRefusedByTheDvrShowItsReason() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		// The DVR answers every channel open with this result instead of success, and the view
		// must turn it into the matching message.
		dvr.openResult = 0xF0020003; // no permission for this channel
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		String expected = live.activity.getString(R.string.ERR_NOPERMISSIONCAHNNEL);
		assertTrue(idleUntil(() -> expected.equals(LiveViewFixture.alert()), 20000));
	}

	@Test
	public void videoCodecGivesNoPictureForBytesThatAreNoH264() {
		VideoCodec codec = new VideoCodec();
		long id = codec.createVideoDecoder(0);
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
		byte[] text = "no H.264 here, just text".getBytes(StandardCharsets.US_ASCII);
		byte[] garbage = { 0, 0, 0, 1, 0x67, (byte) 0xff, (byte) 0xff, (byte) 0xff, 0, 0, 1, 0x65, 1, 2, 3 };
		// decodeVideo returns 0 when it writes no picture and 1 when it writes one; neither the
		// text nor the garbage bytes give a picture, while the real frame after them does, so the
		// same decoder is still usable after bad input.
		assertEquals(0, codec.decodeVideo(id, text, text.length, 0, 320, 240, bitmap));
		assertEquals(0, codec.decodeVideo(id, garbage, garbage.length, 0, 320, 240, bitmap));
		byte[] frame = SolidH264.encode(SolidH264.COLOURS[2], 320, 240);
		assertEquals(1, codec.decodeVideo(id, frame, frame.length, 0, 320, 240, bitmap));
		codec.destroyVideoDecoder(id);
	}
}
