/*
 * Runs a type-10 site end to end against a HikDevice on loopback. open() writes the site row,
 * starts the splash and site manager as the app would, selects the site, presses live or search,
 * and attaches a Screen to each of the PlayViewActivity's two display views. Each channel arrives
 * as a solid colour from SolidH264.COLOURS, so video is judged by the colour at the middle of each
 * screen; waitFor polls with the main looper idled between checks.
 */
package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import java.nio.ByteBuffer;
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
import org.robolectric.shadows.ShadowDialog;

import com.caldarel.library.source.OneFrame;

import dvr.HikDevice;
import dvr.SolidH264;
import macs.app.Aubade.SplashActivity;

/** A type-10 site through HiKVisionNetworkSource and ChannelView, against the stand-in device on loopback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiKVisionSiteTest {
	private HikDevice device;
	private ActivityController<PlayViewActivity> controller;
	private PlayViewActivity play;
	private final Screen[] screens = new Screen[2];

	@Before
	public void startDevice() throws Exception {
		// A new device for each test; its port is read back through getPort() when the site row is
		// written.
		device = new HikDevice(0, "admin", "1234", 4, 1);
	}

	@After
	public void close() throws Exception {
		// controller is null when open() did not get that far or a test has already destroyed the
		// activity itself.
		if (controller != null)
			controller.pause().stop().destroy();
		device.close();
	}

	/** Stores the site as SiteTrackEntry stores rows, starts the site manager with the splash's hand-over, selects the site and presses the button. */
	private void open(String password, int button) throws Exception {
		// The row uses the column names of table_sites, with the port stored as a string; the
		// database is closed again before any activity opens it.
		SQLiteDatabase db = new SiteTrackerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		ContentValues row = new ContentValues();
		row.put("site_type", 10);
		row.put("site_name", "hik");
		row.put("site_ip", "127.0.0.1");
		row.put("site_port", String.valueOf(device.getPort()));
		row.put("site_userid", "admin");
		row.put("site_userpassword", password);
		db.insert("table_sites", null, row);
		db.close();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Running the hand-over directly makes the splash start the site manager at once; its
		// started intent builds the next activity.
		splash.new DisappearSplash().run();
		SiteManagerActivity manager = Robolectric.buildActivity(SiteManagerActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) manager.findViewById(R.id.lv_device)).getChildAt(0).findViewById(R.id.selector).performClick();
		manager.findViewById(button).performClick();

		controller = Robolectric.buildActivity(PlayViewActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
		play = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
		screens[0] = Screen.attach(play.findViewById(R.id.DisplayView01));
		screens[1] = Screen.attach(play.findViewById(R.id.DisplayView02));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The condition is checked first, then the deadline, then posted main-thread work runs
		// before a 50 ms sleep; a test fails after about 20 seconds.
		for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Whether channel ch's picture fills the middle of its screen. */
	private boolean shows(int ch) {
		int pixel = screens[ch].bitmap.getPixel(screens[ch].bitmap.getWidth() / 2, screens[ch].bitmap.getHeight() / 2);
		// Compares the blue, green and red bytes (shifts 0, 8 and 16) with the channel's colour,
		// each within 24; alpha is not compared. A red of 200 against an expected 230 differs by
		// 30 and fails.
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((pixel >> shift & 0xff) - (SolidH264.COLOURS[ch] >> shift & 0xff)) > 24)
				return false;
		}
		return true;
	}

	@Test
	public void liveShowsEachChannelInItsView() throws Exception {
		open("1234", R.id.liveButton);
		waitFor(() -> shows(0) && shows(1));
	}

	@Test
	public void leavingTheViewClosesThePlayerPorts() throws Exception {
		open("1234", R.id.liveButton);
		waitFor(() -> shows(0) && shows(1));
		controller.pause().stop().destroy();
		controller = null;
		// A -1 in each display's m_iPort marks its player port as released after destroy.
		assertEquals(-1, play.mMultipleDisplay[0].m_iPort);
		assertEquals(-1, play.mMultipleDisplay[1].m_iPort);
	}

	@Test
	public void playbackRunsFromTheChosenTimeAndPauses() throws Exception {
		open("1234", R.id.searchButton);
		waitFor(() -> shows(0) && shows(1));

		play.findViewById(R.id.pb_goto).performClick();
		AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2024, 2, 5);
		((TimePicker) picker.findViewById(R.id.timePicker)).setHour(14);
		((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(20);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// updateDate takes a zero-based month, so 2024, 2, 5 is 20240305; dividing the time by 100
		// drops the seconds, leaving 1420 for 14:20.
		waitFor(() -> play.mLastRecvDate == 20240305 && play.mLastRecvTime / 100 == 1420);
		waitFor(() -> ((SeekBar) play.findViewById(R.id.seekBar)).getProgress() == 20);

		play.findViewById(R.id.pb_pause).performClick();
		// Two frame periods let frames already on their way arrive before the paused time is read.
		Thread.sleep(2 * HikDevice.FRAME_MS);
		int paused = play.mLastRecvTime;
		Thread.sleep(1500);
		assertEquals(paused, play.mLastRecvTime);
		play.findViewById(R.id.pb_play).performClick();
		waitFor(() -> play.mLastRecvTime > paused);
	}

	/** An open frame (type 1) of the stream header, or as much of it as length. */
	private static OneFrame openFrame(int length) {
		OneFrame frame = new OneFrame();
		frame.mFrameType = 1;
		// The buffer always holds 320 and 240 as big-endian ints; mLen alone sets how much of it
		// the frame claims.
		frame.mData = ByteBuffer.allocate(8).putInt(320).putInt(240).array();
		frame.mLen = length;
		return frame;
	}

	@Test
	public void anOpenFrameAfterAnEmptyOrFailedOneStillOpensTheStream() {
		ChannelView view = new ChannelView(RuntimeEnvironment.getApplication(), null);
		view.setPlayMode(PLAYMODE.LIVEMODE);
		view.drawFrame(openFrame(0));
		// four bytes are too short for the header, so the player cannot open the stream
		view.drawFrame(openFrame(4));
		view.drawFrame(openFrame(8));
		assertTrue(view.checkConnect());
		view.closeSurface();
	}

	@Test
	public void wrongPasswordShowsItsMessage() throws Exception {
		open("4321", R.id.liveButton);
		// The wrong password must surface as the activity's alert dialog.
		waitFor(() -> play.alertDialog != null);
		assertEquals(play.getString(R.string.ERR_WRONGPASSWORD), shadowOf(play.alertDialog).getMessage().toString());
	}
}
