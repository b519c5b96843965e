/*
 * Tests playback from the search button's play view of a one-channel Pravis site. playFromChosen
 * connects, waits for the first search request and a shown frame, then sets CHOSEN in the goto
 * dialog; each test goes on from there by pressing play-control buttons or dragging the seek bar.
 * Checks read the DVR's search requests (id 32: mode in byte 0, speed in byte 1, a TimeVal in
 * bytes 3 to 10) and whether the tile's frame times run in the expected direction.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idle;
import static com.caldarel.library.LiveViewFixture.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TimePicker;

import com.caldarel.library.network.TimeVal;

import dvr.PravisDvr;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Playback search of a Pravis site: the search button's play view, its play control and the date-time dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PravisPlaybackTest extends PravisLiveTestBase {
	/**
	 * Its minute, 20, is what the seek bar's progress is later checked against.
	 */
	private static final LocalDateTime CHOSEN = LocalDateTime.of(2024, 3, 15, 10, 20);

	/** Opens the site with the search button, and picks CHOSEN in the goto button's dialog. */
	private void playFromChosen() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 1);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.searchButton);
		// The view sends the first search on connect; the goto pick must add exactly one more,
		// which the size 2 below checks.
		assertTrue("search asked on connect", idleUntil(() -> searches().size() == 1 && shown() != null, 30000));

		click(R.id.pb_goto); // its DONE button only closes the dialog
		// Cancelling first checks that closing the dialog without a pick leaves the goto button
		// enabled and asks nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(live.activity.findViewById(R.id.pb_goto).isEnabled());
		click(R.id.pb_goto);
		// DatePicker months start at 0, so the 2 set below is CHOSEN's month 3.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 15);
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(10);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(20);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Frame times must fall in the 15 s after CHOSEN, so playback started at the picked time.
		assertTrue("frames from the chosen time", idleUntil(() -> running(CHOSEN, CHOSEN.plusSeconds(15)), 10000));
		assertEquals("only SEARCH asked for it", 2, searches().size());
	}

	/** A touch at (x, y) of the view: these actions at one place, as a finger would. */
	private static void touch(View view, float x, float y, int... actions) {
		// All events share one down time, as in one gesture; the idle after them lets the view
		// handle them before the caller reads its state.
		long now = SystemClock.uptimeMillis();
		for (int action : actions)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		idle();
	}

	private void click(int id) {
		live.activity.findViewById(id).performClick();
		idle();
	}

	/** The time of the frame the tile shows, or null before any. */
	private LocalDateTime shown() {
		OneView tile = live.view.mView[live.view.findView(0)];
		synchronized (tile) {
			TimeVal t = tile.mTimeVal;
			// TimeVal keeps milliseconds and LocalDateTime takes nanoseconds, so 250 ms becomes
			// 250000000 ns.
			return t == null ? null : LocalDateTime.of(t.mYear, t.mMonth, t.mDay, t.mHour, t.mMinute, t.mSec, t.mMiliSec * 1000000);
		}
	}

	/** Whether the shown time is after from and before to (either way round). */
	private boolean running(LocalDateTime from, LocalDateTime to) {
		LocalDateTime at = shown();
		// Both orders are accepted so rewind can pass a later from: running(t, t.minusSeconds(20))
		// holds for times between t minus 20 s and t.
		return at != null && (at.isAfter(from) && at.isBefore(to) || at.isAfter(to) && at.isBefore(from));
	}

	/** The search requests' bodies so far. */
	private List<byte[]> searches() {
		return dvr.received().stream().filter(r -> r.id == 32).map(r -> r.body).collect(Collectors.toList());
	}

	/** The n-th search request's time, once it came with this play mode and speed. */
	private LocalDateTime search(int n, int mode, int speed) throws InterruptedException {
		assertTrue("search " + n + " asked", idleUntil(() -> searches().size() >= n, 5000));
		// n counts from 1: search(3, ...) waits for at least three requests and reads the third.
		byte[] body = searches().get(n - 1);
		assertEquals("play mode", mode, body[0]);
		assertEquals("speed", speed, body[1]);
		TimeVal t = new TimeVal();
		// Bytes 3 to 10 hold the TimeVal; only whole seconds are compared, so callers drop
		// nanoseconds as in paused.withNano(0).
		t.getFromByteArray(Arrays.copyOfRange(body, 3, 11));
		return LocalDateTime.of(t.mYear, t.mMonth, t.mDay, t.mHour, t.mMinute, t.mSec);
	}

	@Test
	public void playbackShowsFramesFromTheChosenDateAndTime() throws Exception {
		playFromChosen();
		assertEquals(CHOSEN, search(2, 1, 1));
		// The bar's progress is the minute of the shown time, so 20 here is CHOSEN's minute.
		assertTrue(idleUntil(() -> ((SeekBar) live.activity.findViewById(R.id.seekBar)).getProgress() == 20, 5000));
	}

	@Test
	public void pauseStopsTheFramesAndPlayContinuesThem() throws Exception {
		playFromChosen();
		click(R.id.pb_pause);
		// Pause shows up as request 513 with a zero first byte; the 400 ms wait lets a frame
		// already on its way reach the tile before the time is sampled, and the later 1 s wait
		// must see no change.
		assertTrue(idleUntil(() -> dvr.received().stream().anyMatch(r -> r.id == 513 && r.body[0] == 0), 5000));
		Thread.sleep(400);
		LocalDateTime paused = shown();
		Thread.sleep(1000);
		assertEquals("no frame while paused", paused, shown());

		click(R.id.pb_play);
		// Play resumes with a new search from the paused frame's time in whole seconds.
		assertEquals(paused.withNano(0), search(3, 1, 1));
		assertTrue("frames again", idleUntil(() -> running(paused, paused.plusSeconds(10)), 5000));
	}

	@Test
	public void fastForwardAndRewindAskWithTheirModeAndSpeed() throws Exception {
		playFromChosen();
		click(R.id.pb_fw);
		// Fast forward sends mode 1 at speed 2, rewind mode 2 at speed 2, and rewind's frames must
		// run back in time from the time it asked for.
		LocalDateTime forward = search(3, 1, 2);
		assertTrue(idleUntil(() -> running(forward, forward.plusSeconds(20)), 5000));

		click(R.id.pb_rw);
		LocalDateTime backward = search(4, 2, 2);
		assertTrue("runs backward", idleUntil(() -> running(backward, backward.minusSeconds(20)), 5000));
	}

	@Test
	public void seekBarMoveAsksForThatMinute() throws Exception {
		playFromChosen();
		View control = live.activity.findViewById(R.id.playcontrol);
		// The play bar hides itself within 6 s, and a tap at 95% of the view's height brings it
		// back.
		assertTrue("the play bar hides itself", idleUntil(() -> control.getVisibility() == View.GONE, 6000));
		touch(live.view, live.view.getWidth() / 2f, live.view.getHeight() * 0.95f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals("a touch at the bottom shows it", View.VISIBLE, control.getVisibility());

		SeekBar bar = (SeekBar) live.activity.findViewById(R.id.seekBar);
		// x is 75% of the way along the track between the bar's paddings, so the progress lands in
		// the upper part of its range; only more than 30 is required.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 0.75f;
		touch(bar, x, bar.getHeight() / 2f, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		int minute = bar.getProgress();
		assertTrue(minute > 30);
		// The seek keeps CHOSEN's date and hour and takes the bar's progress as the minute.
		LocalDateTime seek = CHOSEN.withMinute(minute);
		assertEquals(seek, search(3, 1, 1));
		assertTrue(idleUntil(() -> running(seek, seek.plusSeconds(15)), 5000));

		click(R.id.pb_close);
		assertEquals(View.GONE, control.getVisibility());
		click(R.id.liveButton);
		// Live frames carry the current time, so the shown time must fall within the last 15 s.
		assertTrue("live again", idleUntil(() -> running(LocalDateTime.now().minusSeconds(15), LocalDateTime.now()), 10000));
	}
}
