package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.caldarel.library.network.TimeVal;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import dvr.SolidH264;
import dvr.Win4NetDvr;

/** Live view and playback of a Win4Net site (type 5) against the stand-in DVR on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Win4NetPlayViewTest {
	/**
	 * Yesterday at 10:30:00 sharp, always in the past. Because it is a whole minute, it can be
	 * compared with stamp(ch).withSecond(0).
	 */
	static final LocalDateTime CHOSEN = LocalDateTime.now().minusDays(1).withHour(10).withMinute(30).withSecond(0).withNano(0);
	/**
	 * A new DVR for each test, closed in stop().
	 */
	Win4NetDvr dvr;
	/**
	 * These three are set by open(); play stays null if a test fails before that.
	 */
	ActivityController<PlayViewActivity> play;
	DisplayView display;
	Screen screen;

	@Before
	public void startDvr() throws Exception {
		dvr = new Win4NetDvr("admin", "1234", 4, 0);
	}

	@After
	public void stop() {
		if (play != null)
			play.pause().stop().destroy();
		dvr.close();
	}

	@Test
	public void liveShowsEachChannelInItsTile() throws Exception {
		open("1234", R.id.liveButton);
		waitFor(() -> shows(0) && shows(1));
		// Live frames carry the current time, so the first tile's stamp must be within five
		// seconds of now.
		assertTrue(Math.abs(Duration.between(stamp(0), LocalDateTime.now()).getSeconds()) < 5);
	}

	@Test
	public void playbackStartsAtTheChosenTime() throws Exception {
		for (int ch = 0; ch < 2; ch++)
			dvr.record(ch, CHOSEN.minusHours(2).toEpochSecond(ZoneOffset.UTC));
		searchAt(CHOSEN);
		waitFor(() -> shows(0) && shows(1) && CHOSEN.equals(stamp(0).withSecond(0)) && CHOSEN.equals(stamp(1).withSecond(0)));
	}

	@Test
	public void gopsOfOneFramePlay() throws Exception {
		// Each group of pictures holds a single frame.
		dvr.gopFrames = 1;
		for (int ch = 0; ch < 2; ch++)
			dvr.record(ch, CHOSEN.minusHours(2).toEpochSecond(ZoneOffset.UTC));
		searchAt(CHOSEN);
		waitFor(() -> shows(0) && CHOSEN.equals(stamp(0).withSecond(0)));
	}

	@Test
	public void aStreamPortThatRefusesShowsTheMessage() throws Exception {
		dvr.refuseStreams = true;
		open("1234", R.id.liveButton);
		waitFor(() -> play.get().alertDialog != null);
		assertEquals(play.get().getString(R.string.ERR_CANNOTCONNECTTOHOST), shadowOf(play.get().alertDialog).getMessage().toString());
	}

	@Test
	public void wrongPasswordShowsTheMessage() throws Exception {
		open("4321", R.id.liveButton);
		waitFor(() -> play.get().alertDialog != null);
		assertEquals(play.get().getString(R.string.ERR_CANNOTCONNECTTOHOST), shadowOf(play.get().alertDialog).getMessage().toString());
		// After the refused login, the DVR was asked nothing else.
		assertEquals(Arrays.asList("login refused"), dvr.log);
	}

	/**
	 * A channel whose day answer lacks the hour is not asked for its hour list nor played; one whose
	 * hour list starts after the chosen time plays from its first GOP on, alone.
	 */
	@Test
	public void searchAnswersChooseWhatIsPlayed() throws Exception {
		// Channel 0 records from 10:40 and channel 1 from 11:20, so only channel 0 has anything in
		// the chosen hour.
		dvr.record(0, CHOSEN.plusMinutes(10).toEpochSecond(ZoneOffset.UTC));
		dvr.record(1, CHOSEN.plusMinutes(50).toEpochSecond(ZoneOffset.UTC));
		searchAt(CHOSEN);
		waitFor(() -> shows(0) && CHOSEN.plusMinutes(10).equals(stamp(0).withSecond(0)));
		// A stamp past 10:40:02 shows that channel 0 keeps playing, not just one frame.
		waitFor(() -> stamp(0).isAfter(CHOSEN.plusMinutes(10).plusSeconds(2)));
		String day = CHOSEN.toLocalDate().toString();
		assertTrue(dvr.log.contains("search hour ch 0 " + day + "T10:00"));
		assertFalse(dvr.log.contains("search hour ch 1 " + day + "T10:00"));
		assertTrue(dvr.log.contains("playback setup 1 " + CHOSEN));
		// Channel 1's tile still holds a stamp from another day, so no frame of the chosen day
		// reached it.
		assertFalse(CHOSEN.toLocalDate().equals(stamp(1).toLocalDate()));
	}

	@Test
	public void anHourWithoutRecordingsLeavesPlaybackWorking() throws Exception {
		for (int ch = 0; ch < 2; ch++)
			dvr.record(ch, CHOSEN.plusHours(1).toEpochSecond(ZoneOffset.UTC));
		searchAt(CHOSEN);
		waitFor(() -> dvr.log.contains("playback start ffffffff " + CHOSEN));
		// 65 minutes after CHOSEN is 11:35, inside the recordings.
		goTo(CHOSEN.plusMinutes(65));
		waitFor(() -> shows(0) && CHOSEN.plusMinutes(65).equals(stamp(0).withSecond(0)));
	}

	/** Opens search, waits for the first frames, then goes to the time through the play control. */
	void searchAt(LocalDateTime time) throws Exception {
		open("1234", R.id.searchButton);
		// The goto is only used once both tiles have shown a frame.
		waitFor(() -> stamp(0) != null && stamp(1) != null);
		goTo(time);
	}

	void goTo(LocalDateTime time) {
		play.get().findViewById(R.id.pb_goto).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(time.getYear(), time.getMonthValue() - 1, time.getDayOfMonth());
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(time.getHour());
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(time.getMinute());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Stores the site through the form (OEM 2, sixth model), selects it and presses live or search. */
	void open(String password, int button) throws Exception {
		// The intent is built here instead of coming from the splash: an 8-by-8 PNG logo, six
		// model names, OEM 2 and PAID.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SiteManagerActivity.class);
		ByteArrayOutputStream logo = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, logo);
		start.putExtra("LOGOBITMAP", logo.toByteArray());
		start.putExtra("MODELNAMELIST", new ArrayList<>(Arrays.asList("M0", "M1", "M2", "M3", "M4", "M5")));
		start.putExtra("OEM", 2L);
		start.putExtra("PAID", true);
		SiteManagerActivity manager = Robolectric.buildActivity(SiteManagerActivity.class, start).setup().get();
		manager.findViewById(R.id.addButton).performClick();
		SiteTrackEntry entry = Robolectric.buildActivity(SiteTrackEntry.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		((Spinner) entry.findViewById(R.id.SpinnerSiteType)).setSelection(5);
		((EditText) entry.findViewById(R.id.EditTextSiteName)).setText("dvr");
		((EditText) entry.findViewById(R.id.EditTextSiteIP)).setText("127.0.0.1");
		((EditText) entry.findViewById(R.id.EditTextSitePort)).setText("" + dvr.port());
		((EditText) entry.findViewById(R.id.EditTextSiteUserID)).setText("admin");
		((EditText) entry.findViewById(R.id.EditTextSiteUserPassword)).setText(password);
		entry.findViewById(R.id.menuButton).performClick();
		// Yes on the save prompt, then an idle, so the site is stored before the manager is
		// rebuilt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A fresh manager reads the stored site; the only row is at index 0.
		manager = Robolectric.buildActivity(SiteManagerActivity.class, start).setup().get();
		ListView list = manager.findViewById(R.id.lv_device);
		list.getChildAt(0).findViewById(R.id.selector).performClick();
		manager.findViewById(button).performClick();
		play = Robolectric.buildActivity(PlayViewActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
		display = play.get().findViewById(R.id.displayview);
		// Attached after setup, so the view has its laid-out size for the bitmap.
		screen = Screen.attach(display);
	}

	/** Whether the middle of the channel's tile has the channel's colour. */
	boolean shows(int ch) {
		// findView maps a channel to its tile index, and the tile's centre is sampled.
		OneView tile = display.mView[display.findView(ch)];
		int pixel = screen.bitmap.getPixel(tile.mX + tile.mWidth / 2, tile.mY + tile.mHeight / 2), colour = SolidH264.COLOURS[ch];
		// Only the low three bytes (blue, green and red) are compared, each within 16; alpha is
		// ignored. A red of 0x80 against 0x88 differs by 8 and passes, while 0x80 against 0xA0
		// differs by 32 and fails.
		for (int shift = 0; shift < 24; shift += 8)
			if (Math.abs((pixel >> shift & 0xff) - (colour >> shift & 0xff)) > 16)
				return false;
		return true;
	}

	/** The time stamp of the channel's last frame. */
	LocalDateTime stamp(int ch) {
		TimeVal t = display.mView[display.findView(ch)].mTimeVal;
		// Null until the tile has shown a frame.
		return t == null ? null : LocalDateTime.of(t.mYear, t.mMonth, t.mDay, t.mHour, t.mMinute, t.mSec);
	}

	void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			// Fails after 30 seconds, naming every request the DVR got.
			assertTrue("timed out; dvr was asked " + dvr.log, System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			// The sleep gives the decoding threads time between checks.
			Thread.sleep(50);
		}
	}
}
