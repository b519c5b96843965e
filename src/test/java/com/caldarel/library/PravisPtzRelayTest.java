/*
 * Tests PTZ, preset and relay controls on camera 2 of a two-channel Pravis site. setUp waits for
 * the CAM02 title, taps that tile and picks the one-channel layout, then waits until the first PTZ
 * arrow has bounds and the preset button is enabled; each test starts from that state. Results are
 * read back from the DVR's log of requests: PTZ requests (id 49) as three big-endian ints,
 * heartbeats (id 256), and the relay requests by their ids.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idle;
import static com.caldarel.library.LiveViewFixture.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import dvr.PravisDvr;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** PTZ, preset and relays of a Pravis site whose camera 2 has PTZ and which has two relays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PravisPtzRelayTest extends PravisLiveTestBase {

	/** Opens the live view, taps camera 2's tile and picks the one-screen layout: the PTZ overlay shows. */
	@Before
	public void setUp() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		// findView(1) maps channel 1, which is camera 2, to its tile index; the same lookup gives
		// the tile tapped next.
		assertTrue("camera 2 shown", idleUntil(() -> String.valueOf(live.view.mView[live.view.findView(1)].mTitle).trim().equals("CAM02"), 30000));
		OneView tile = live.view.mView[live.view.findView(1)];
		// Tapping the tile's centre selects channel 1 before the layout switch, so the single tile
		// shown is camera 2.
		int x = tile.mX + tile.mWidth / 2, y = tile.mY + tile.mHeight / 2;
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		click(R.id.mode_1ch);
		assertTrue("PTZ overlay drawn", idleUntil(() -> !live.view.mPtzArrow[0].getBounds().isEmpty()
				&& live.activity.findViewById(R.id.presetButton).isEnabled(), 5000));
	}

	/** Clicks the play view's button as a user can: only when it is shown and enabled. */
	private void click(int id) {
		View button = live.activity.findViewById(id);
		// checkedPerformClick fails on a hidden or disabled button, where performClick would still
		// run its listener.
		shadowOf(button).checkedPerformClick();
		idle();
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		live.view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	/** The PTZ requests the DVR got, each as {command, channel, preset}. */
	private List<int[]> ptz() {
		return dvr.received().stream().filter(r -> r.id == 49).map(r -> {
			ByteBuffer b = ByteBuffer.wrap(r.body);
			// ByteBuffer reads big-endian unless told otherwise, so the first twelve body bytes
			// are taken as three big-endian ints.
			return new int[] { b.getInt(), b.getInt(), b.getInt() };
		}).collect(Collectors.toList());
	}

	/** Types the number into the preset dialog's picker and presses GOTO. */
	private void gotoPreset(String number) {
		click(R.id.presetButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.timepicker_input)).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void upArrowMovesCameraTwoAndReleaseStopsIt() throws Exception {
		Rect up = live.view.mPtzArrow[0].getBounds();
		touch(MotionEvent.ACTION_DOWN, up.centerX(), up.centerY());
		touch(MotionEvent.ACTION_UP, up.centerX(), up.centerY());
		assertTrue(idleUntil(() -> ptz().size() == 2, 5000));
		// Pressing sends command 1 for channel 1 (camera 2, counted from 0) and releasing sends
		// command 0 for it; the preset field is 0 in both.
		assertArrayEquals(new int[] { 1, 1, 0 }, ptz().get(0));
		assertArrayEquals(new int[] { 0, 1, 0 }, ptz().get(1));
	}

	@Test
	public void gotoSendsThePresetCommandWithItsNumber() throws Exception {
		gotoPreset("7");
		assertTrue(idleUntil(() -> ptz().size() == 1, 5000));
		// Command 15 carries the number typed into the dialog, here 7, in the preset field.
		assertArrayEquals(new int[] { 15, 1, 7 }, ptz().get(0));
	}

	@Test
	public void preset95IsRefusedWithItsMessage() throws Exception {
		gotoPreset("95");
		assertEquals(live.activity.getString(R.string.ERR_OSD_CONTROL_NOT_SUPPORTED), LiveViewFixture.alert());
		// a heartbeat sent after the refusal has arrived, and no PTZ request before it
		long heartbeats = dvr.received().stream().filter(r -> r.id == 256).count();
		assertTrue(idleUntil(() -> dvr.received().stream().filter(r -> r.id == 256).count() > heartbeats, 5000));
		assertTrue(ptz().isEmpty());
	}

	@Test
	public void sendRelaySwitchesTheSecondRelayOn() throws Exception {
		click(R.id.relayButton);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// increment moves the dialog from relay 1 to relay 2, whose current state, off, is shown
		// before sending.
		dialog.findViewById(R.id.increment).performClick();
		assertEquals("Relay 2 : off", ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// relayOn counts from 0, so index 1 is relay 2 and index 0, relay 1, must stay off.
		assertTrue(idleUntil(() -> dvr.relayOn(1), 5000));
		assertFalse(dvr.relayOn(0));
		// Only ids 0x310 and 515 are kept, and each must come exactly once, 0x310 first.
		List<Integer> ids = dvr.received().stream().map(r -> r.id).filter(id -> id == 0x310 || id == 515).collect(Collectors.toList());
		assertEquals(List.of(0x310, 515), ids);
	}
}
