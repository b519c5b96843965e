package com.caldarel.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.function.BooleanSupplier;

import macs.app.Aubade.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A user's way into the play view: the splash's hand-over task starts the site manager, the add
 * button's site form stores one site, the site is selected in the list and the live (or search)
 * button is pressed; the play view then gets its Screen. Needs a fresh database (one per
 * Robolectric test).
 */
public class LiveViewFixture {
	/** Site form spinner positions of the splash's model list. */
	public static final int ADVANCED = 1, NVR = 3;

	public PlayViewActivity activity;
	public DisplayView view;
	public Screen screen;
	private ActivityController<PlayViewActivity> play;

	/** type is a spinner position; button is R.id.liveButton or R.id.searchButton. */
	public static LiveViewFixture open(int type, String address, int port, String user, String password, int button) throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.new DisappearSplash().run();
		ActivityController<SiteManagerActivity> manager = Robolectric.buildActivity(SiteManagerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

		manager.get().findViewById(R.id.addButton).performClick();
		manager.pause().stop();
		SiteTrackEntry entry = Robolectric.buildActivity(SiteTrackEntry.class, shadowOf(manager.get()).getNextStartedActivity()).setup().get();
		((Spinner) entry.findViewById(R.id.SpinnerSiteType)).setSelection(type);
		((EditText) entry.findViewById(R.id.EditTextSiteName)).setText("DVR");
		((EditText) entry.findViewById(R.id.EditTextSiteIP)).setText(address);
		((EditText) entry.findViewById(R.id.EditTextSitePort)).setText(String.valueOf(port));
		((EditText) entry.findViewById(R.id.EditTextSiteUserID)).setText(user);
		((EditText) entry.findViewById(R.id.EditTextSiteUserPassword)).setText(password);
		entry.findViewById(R.id.menuButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		if (!entry.isFinishing())
			throw new AssertionError("the site form kept the site: " + alert());

		manager.restart().resume();
		// Android requeries an activity's managed cursors when it restarts; Robolectric keeps them
		// in its shadow and does not, so the host's part is done here.
		for (Cursor cursor : shadowOf(manager.get()).getManagedCursors())
			cursor.requery();
		idle();
		ListView list = (ListView) manager.get().findViewById(R.id.lv_device);
		list.getChildAt(0).findViewById(R.id.selector).performClick();
		manager.get().findViewById(button).performClick();

		LiveViewFixture live = new LiveViewFixture();
		live.play = Robolectric.buildActivity(PlayViewActivity.class, shadowOf(manager.get()).getNextStartedActivity()).setup();
		live.activity = live.play.get();
		idle();
		live.view = (DisplayView) live.activity.findViewById(R.id.displayview);
		live.screen = Screen.attach(live.view);
		return live;
	}

	/** Runs the main looper until the condition holds; false when the time ran out. */
	public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return true;
			if (System.currentTimeMillis() > deadline)
				return false;
			Thread.sleep(50);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The message of the alert the play view shows, or null. */
	public static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/** The pixel at the middle of the tile that holds the channel. */
	public int tileColour(int ch) {
		OneView tile = view.mView[view.findView(ch)];
		return screen.bitmap.getPixel(tile.mX + tile.mWidth / 2, tile.mY + tile.mHeight / 2);
	}

	/** Takes the play view through pause, stop and destroy. */
	public void close() {
		if (play != null)
			play.pause().stop().destroy();
		idle();
	}
}
