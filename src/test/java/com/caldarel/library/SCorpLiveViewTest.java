/*
 * Tests the live view of an SCorp site without the site form: live waits for the splash's
 * hand-over, inserts the site row straight into the sites table, then selects it in the site
 * manager and presses live. Each test starts a four-channel SCorpDvr before it and closes the play
 * view, the DVR and any DdnsRelay after it. Pictures are checked by the colour at a tile's centre
 * and errors by the newest alert dialog that is not a progress dialog, both polled for up to 20 s
 * by waitFor, which fails the test on timeout.
 */
package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;

import java.util.Map;
import java.util.function.BooleanSupplier;

import dvr.DdnsRelay;
import dvr.SCorpDvr;
import dvr.SolidH264;
import macs.app.Aubade.SplashActivity;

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

/** Live view of an SCorp site (the first model, type 0) against the stand-in DVR and DDNS relay. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SCorpLiveViewTest {
	private SCorpDvr dvr;
	private DdnsRelay relay;
	private ActivityController<PlayViewActivity> play;
	private Screen screen;

	@Before
	public void startDvr() throws Exception {
		// Port 0 lets the DVR take a free port, which live stores in the site row.
		dvr = new SCorpDvr(0, "admin", "1234", 4);
	}

	@After
	public void stop() throws Exception {
		if (play != null)
			play.pause().stop().destroy();
		dvr.close();
		if (relay != null)
			relay.close();
	}

	@Test
	public void liveViewShowsEachChannelsPicture() throws Exception {
		live("127.0.0.1", "1234");
		waitFor(() -> tileShows(0) && tileShows(1), "tiles of channels 0 and 1 in their colours");
	}

	@Test
	public void ddnsNameReachesTheDvrAtTheRelaysAddress() throws Exception {
		// The relay maps the name dvr1 to the local host, so a site address under the relay's
		// domain that starts with dvr1 reaches the DVR.
		relay = new DdnsRelay(Map.of("dvr1", "127.0.0.1"));
		live("dvr1.ddns-relay.example", "1234");
		waitFor(() -> tileShows(0), "the tile of channel 0 in its colour");
	}

	@Test
	public void nameTheRelayDoesNotKnowCannotConnect() throws Exception {
		relay = new DdnsRelay(Map.of("dvr1", "127.0.0.1"));
		// dvr2 is not in the relay's map, so the view reports that it cannot connect.
		live("dvr2.ddns-relay.example", "1234");
		assertEquals(play.get().getString(R.string.ERR_CANNOTCONNECTTOHOST), alertMessage());
	}

	@Test
	public void droppedConnectionIsShown() throws Exception {
		live("127.0.0.1", "1234");
		waitFor(() -> tileShows(0), "the tile of channel 0 in its colour");
		// Closing only after a picture showed makes the alert report a lost session, not a failed
		// connect.
		dvr.close();
		assertEquals(play.get().getString(R.string.ALERT_DISCONNECTED), alertMessage());
	}

	@Test
	public void wrongPasswordIsShown() throws Exception {
		live("127.0.0.1", "4321");
		assertEquals(play.get().getString(R.string.ERR_WRONGPASSWORD), alertMessage());
	}

	/** Starts as the splash hands over, stores the site as the form does, selects it and presses live. */
	private void live(String address, String password) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// peek leaves the hand-over intent in place, so getNextStartedActivity below can still
		// take it.
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, "the splash's hand-over");
		ContentValues site = new ContentValues();
		// The row holds what the form would store: type 0 is the first model and the port goes in
		// as text.
		site.put("site_type", 0);
		site.put("site_name", "scorp");
		site.put("site_ip", address);
		site.put("site_port", String.valueOf(dvr.port()));
		site.put("site_userid", "admin");
		site.put("site_userpassword", password);
		// try-with-resources closes this handle once the row is in, before the site manager is
		// built and reads its list.
		try (SQLiteDatabase db = new SiteTrackerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()) {
			db.insert("table_sites", null, site);
		}
		Intent handOver = shadowOf(splash).getNextStartedActivity();
		SiteManagerActivity manager = Robolectric.buildActivity(SiteManagerActivity.class, handOver).setup().get();
		// Idling lets the manager's list fill in before its first row is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) manager.findViewById(R.id.lv_device)).getChildAt(0).findViewById(R.id.selector).performClick();
		manager.findViewById(R.id.liveButton).performClick();
		play = Robolectric.buildActivity(PlayViewActivity.class, shadowOf(manager).getNextStartedActivity()).setup();
		screen = Screen.attach((DisplayView) play.get().findViewById(R.id.displayview));
	}

	private boolean tileShows(int ch) {
		// Here the tile index is the channel number itself, with no findView lookup.
		OneView tile = ((DisplayView) play.get().findViewById(R.id.displayview)).mView[ch];
		int pixel = screen.bitmap.getPixel(tile.mX + tile.mWidth / 2, tile.mY + tile.mHeight / 2);
		int colour = SolidH264.COLOURS[ch];
		// Each channel must differ by less than 24: red 200 against an expected 220 passes, 196
		// against 220 does not.
		return Math.abs(Color.red(pixel) - Color.red(colour)) < 24 && Math.abs(Color.green(pixel) - Color.green(colour)) < 24
				&& Math.abs(Color.blue(pixel) - Color.blue(colour)) < 24;
	}

	private String alertMessage() throws Exception {
		// Progress dialogs are skipped, so the message read is always an error alert's.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), "an error dialog");
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// A timeout fails the test here, naming what was awaited, instead of returning false
			// as LiveViewFixture.idleUntil does.
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}
}
