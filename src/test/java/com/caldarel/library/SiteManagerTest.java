/*
 * Each test writes sites straight into table_sites, starts the site manager through the splash
 * screen's hand-over, drives its views and the forms it starts, then checks both the rows on
 * screen and the stored columns. The helpers act out the lifecycle the system would: next() takes
 * the started intent and stops the manager, and back() restarts it, requeries its cursors and
 * resumes it. The main looper is idled after each action so that posted work is done before any
 * assertion. Icons and backgrounds are compared by the resource id each drawable was created from.
 */
package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import macs.app.Aubade.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The site manager's jobs from the app's start: list, add, edit, remove and help. */
@RunWith(RobolectricTestRunner.class)
public class SiteManagerTest {
	/**
	 * seed(), stored() and count() all go through this connection, which is opened anew for each
	 * test.
	 */
	private SQLiteDatabase db;
	/**
	 * start() sets this, and next() and back() keep moving this same activity through stop,
	 * restart and resume.
	 */
	private ActivityController<SiteManagerActivity> manager;

	@Before
	public void openDatabase() {
		db = new SiteTrackerDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
	}

	@After
	public void closeDatabase() {
		db.close();
	}

	/** Stores a site as a saved form would, before the site manager starts. */
	private void seed(String name, int type) {
		ContentValues values = new ContentValues();
		// The type goes in as a number, but stored() reads it back as text: seed("Gate", 6) is
		// later read as "6".
		values.put("site_type", type);
		values.put("site_name", name);
		values.put("site_ip", "127.0.0.1");
		values.put("site_port", "9000");
		values.put("site_userid", "admin");
		values.put("site_userpassword", "1234");
		db.insert("table_sites", null, values);
	}

	/** Starts the site manager with what the splash's own hand-over task puts in its intent. */
	private SiteManagerActivity start() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Running the hand-over task here yields the intent the splash would send, without waiting
		// for the splash to fire it.
		splash.new DisappearSplash().run();
		manager = Robolectric.buildActivity(SiteManagerActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		// The list may be filled by posted work, so it is idled before any row is read.
		idle();
		return manager.get();
	}

	private static void idle() {
		// Runs every task now queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		manager.get().findViewById(id).performClick();
		idle();
	}

	/** Opens the screen the site manager started, as the system would, with the manager stopped. */
	private <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(manager.get()).getNextStartedActivity();
		// Fails at once if the click started some other screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The manager is stopped before the next screen is built, so back() can later call
		// restart() on it.
		manager.pause().stop();
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * The form has ended itself: the site manager comes back to the front. Android requeries an
	 * activity's managed cursors when it restarts; Robolectric's activity keeps them aside, so the
	 * host's part is done here.
	 */
	private void back(SiteTrackEntry entry) {
		// A form that did not finish means the save was refused, so going back would act out a
		// flow the app never took.
		assertTrue(entry.isFinishing());
		manager.restart();
		for (Cursor cursor : shadowOf(manager.get()).getManagedCursors())
			cursor.requery();
		manager.resume();
		idle();
	}

	private ListView list() {
		return (ListView) manager.get().findViewById(R.id.lv_device);
	}

	/**
	 * Only rows now laid out are searched; a name with no row gives null, which the edit and
	 * remove tests rely on.
	 */
	private View row(String name) {
		for (int i = 0; i < list().getChildCount(); i++)
			if (((TextView) list().getChildAt(i).findViewById(R.id.tv_devicename)).getText().toString().equals(name))
				return list().getChildAt(i);
		return null;
	}

	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Port, user and password match what seed() stores, so only type, name and address differ
	 * between tests.
	 */
	private static void fill(SiteTrackEntry entry, int position, String name, String ip) {
		((Spinner) entry.findViewById(R.id.SpinnerSiteType)).setSelection(position);
		((EditText) entry.findViewById(R.id.EditTextSiteName)).setText(name);
		((EditText) entry.findViewById(R.id.EditTextSiteIP)).setText(ip);
		((EditText) entry.findViewById(R.id.EditTextSitePort)).setText("9000");
		((EditText) entry.findViewById(R.id.EditTextSiteUserID)).setText("admin");
		((EditText) entry.findViewById(R.id.EditTextSiteUserPassword)).setText("1234");
	}

	/** The menu button's dialog, answered Yes. */
	private static AlertDialog saveWithMenuButton(SiteTrackEntry entry) {
		entry.findViewById(R.id.menuButton).performClick();
		idle();
		// After Yes, the latest dialog is the error dialog if the save was refused; callers read
		// its message.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The options menu's save item. */
	private static AlertDialog saveWithOptionsMenu(SiteTrackEntry entry) {
		// No Yes is pressed on this path, yet the add test finds the form finished, so this item
		// saves without asking.
		entry.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, entry.IDM_SAVE, 0);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String stored(String column, String name) {
		try (Cursor c = db.query("table_sites", new String[] { column }, "site_name=?", new String[] { name }, null, null, null)) {
			// Null when no row has that name, which is how a deleted or renamed site is checked.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	private int count() {
		try (Cursor c = db.rawQuery("SELECT count(*) FROM table_sites", null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void siteListShowsSortedStripedRowsWithTypeIconsAndSelectionSetsButtons() {
		// The rows are seeded out of order to show that the list sorts by name. Types 1, 6 and 9
		// map to the DVR, NVR and camera icons, and backgrounds alternate by position.
		seed("Cam", 9);
		seed("Bravo", 6);
		seed("Alpha", 1);
		SiteManagerActivity activity = start();
		View live = activity.findViewById(R.id.liveButton), search = activity.findViewById(R.id.searchButton);

		String[] names = { "Alpha", "Bravo", "Cam" };
		int[] icons = { R.drawable.dvr_icon, R.drawable.nvr_icon, R.drawable.cam_icon };
		int[] stripes = { R.drawable.list_item_0, R.drawable.list_item_1, R.drawable.list_item_0 };
		assertEquals(3, list().getChildCount());
		for (int i = 0; i < 3; i++) {
			View row = list().getChildAt(i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_devicename)).getText().toString());
			assertEquals(icons[i], resId(((ImageView) row.findViewById(R.id.iv_type)).getDrawable()));
			assertEquals(stripes[i], resId(row.getBackground()));
		}
		// Live and search stay off until a row is selected.
		assertFalse(live.isEnabled());
		assertFalse(search.isEnabled());

		row("Bravo").findViewById(R.id.selector).performClick();
		idle();
		assertEquals(R.drawable.list_item_selected, resId(row("Bravo").getBackground()));
		assertEquals(R.drawable.list_sel_on, resId(((ImageView) row("Bravo").findViewById(R.id.selector)).getDrawable()));
		assertTrue(live.isEnabled());
		assertTrue(search.isEnabled());

		// Selecting Cam clears Bravo back to its position-1 stripe. Cam is type 9, which enables
		// live but not search.
		row("Cam").findViewById(R.id.selector).performClick();
		idle();
		assertEquals(R.drawable.list_item_1, resId(row("Bravo").getBackground()));
		assertTrue(live.isEnabled());
		assertFalse(search.isEnabled());
	}

	@Test
	public void addStoresTheSiteThroughTheMenuButtonsYesAndTheOptionsMenusSave() {
		SiteManagerActivity activity = start();
		assertNotNull(activity.findViewById(R.id.helpButton));
		assertEquals(0, list().getCount());
		assertFalse(activity.findViewById(R.id.liveButton).isEnabled());
		assertFalse(activity.findViewById(R.id.searchButton).isEnabled());

		click(R.id.addButton);
		SiteTrackEntry entry = next(SiteTrackEntry.class);
		Spinner type = (Spinner) entry.findViewById(R.id.SpinnerSiteType);
		// The spinner's position is not the stored type: here position 3 ("NVR") is stored as 6,
		// and position 2 as 3.
		assertEquals(5, type.getCount());
		assertEquals("NVR", type.getItemAtPosition(3));
		fill(entry, 3, "Gate", "127.0.0.1");
		saveWithMenuButton(entry);
		back(entry);
		assertEquals("6", stored("site_type", "Gate"));
		assertEquals("1234", stored("site_userpassword", "Gate"));
		assertEquals(R.drawable.nvr_icon, resId(((ImageView) row("Gate").findViewById(R.id.iv_type)).getDrawable()));

		click(R.id.addButton);
		entry = next(SiteTrackEntry.class);
		// A host name is kept as typed, not resolved.
		fill(entry, 2, "Door", "localhost");
		saveWithOptionsMenu(entry);
		back(entry);
		assertEquals("3", stored("site_type", "Door"));
		assertEquals("localhost", stored("site_ip", "Door"));
		assertEquals(2, list().getChildCount());
	}

	@Test
	public void withOem15BothSavesStoreTheSpinnerPositionAsTheType() {
		ArrayList<String> models = new ArrayList<String>();
		for (int i = 0; i < 9; i++)
			models.add("Model " + i);
		// With OEM 15 and nine model names, the position is stored as the type itself, so 5 stays
		// "5" and 2 stays "2". The form is built directly here, so there is no back().
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiteTrackEntry.class).putExtra("MODELNAMELIST", models).putExtra("OEM", 15L);
		SiteTrackEntry entry = Robolectric.buildActivity(SiteTrackEntry.class, intent).setup().get();
		fill(entry, 5, "Gate", "127.0.0.1");
		saveWithMenuButton(entry);
		assertEquals("5", stored("site_type", "Gate"));

		// A fresh form is built from the same intent for the second save path.
		entry = Robolectric.buildActivity(SiteTrackEntry.class, intent).setup().get();
		fill(entry, 2, "Door", "127.0.0.1");
		saveWithOptionsMenu(entry);
		assertEquals("2", stored("site_type", "Door"));
	}

	@Test
	public void anEmptyNameOrAddressIsRefusedAndNothingIsStored() {
		start();
		click(R.id.addButton);
		SiteTrackEntry entry = next(SiteTrackEntry.class);
		// An address of only a space is refused like an empty one. The same form is reused, and
		// the second fill overwrites the first.
		fill(entry, 1, "Gate", " ");
		assertEquals(entry.getString(R.string.ERR_IMPORTANTFIELDEMPTY), shadowOf(saveWithOptionsMenu(entry)).getMessage());
		fill(entry, 1, "", "127.0.0.1");
		assertEquals(entry.getString(R.string.ERR_IMPORTANTFIELDEMPTY), shadowOf(saveWithMenuButton(entry)).getMessage());
		assertFalse(entry.isFinishing());
		assertEquals(0, count());
	}

	@Test
	public void aNameInUseIsRefusedAndNothingIsStored() {
		seed("Gate", 1);
		start();
		click(R.id.addButton);
		SiteTrackEntry entry = next(SiteTrackEntry.class);
		// Only the address differs from the seeded site; the name alone causes the refusal on both
		// save paths.
		fill(entry, 1, "Gate", "127.0.0.2");
		assertEquals(entry.getString(R.string.ERR_ALREADYUSENAME), shadowOf(saveWithOptionsMenu(entry)).getMessage());
		assertEquals(entry.getString(R.string.ERR_ALREADYUSENAME), shadowOf(saveWithMenuButton(entry)).getMessage());
		assertFalse(entry.isFinishing());
		assertEquals(1, count());
		assertEquals("127.0.0.1", stored("site_ip", "Gate"));
	}

	@Test
	public void editOpensTheFormFilledFromTheRowAndSavesTheChange() {
		seed("Gate", 6);
		start();
		// In edit mode, a row's selector opens the form instead of selecting the row.
		click(R.id.editButton);
		row("Gate").findViewById(R.id.selector).performClick();
		idle();
		SiteTrackEntry entry = next(SiteTrackEntry.class);
		// Type 6 shows at position 3, the reverse of the add test's mapping.
		assertEquals(3, ((Spinner) entry.findViewById(R.id.SpinnerSiteType)).getSelectedItemPosition());
		assertEquals("Gate", ((EditText) entry.findViewById(R.id.EditTextSiteName)).getText().toString());
		assertEquals("127.0.0.1", ((EditText) entry.findViewById(R.id.EditTextSiteIP)).getText().toString());
		assertEquals("9000", ((EditText) entry.findViewById(R.id.EditTextSitePort)).getText().toString());
		assertEquals("admin", ((EditText) entry.findViewById(R.id.EditTextSiteUserID)).getText().toString());
		assertEquals("1234", ((EditText) entry.findViewById(R.id.EditTextSiteUserPassword)).getText().toString());

		((EditText) entry.findViewById(R.id.EditTextSiteName)).setText("Yard");
		((EditText) entry.findViewById(R.id.EditTextSitePort)).setText("9100");
		saveWithMenuButton(entry);
		back(entry);
		assertNull(row("Gate"));
		assertNotNull(row("Yard"));
		// Renaming changes the same row rather than adding one: one row remains, and its type is
		// still 6.
		assertEquals(1, count());
		assertEquals("9100", stored("site_port", "Yard"));
		assertEquals("6", stored("site_type", "Yard"));
	}

	@Test
	public void removeAsksAndOkDeletesTheRowWhileCancelKeepsIt() {
		seed("Gate", 1);
		seed("Yard", 1);
		SiteManagerActivity activity = start();
		// Edit mode is what shows each row's remove button.
		click(R.id.editButton);
		row("Gate").findViewById(R.id.ib_remove).performClick();
		idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.ASK_REMOVE), shadowOf(ask).getMessage());
		// Cancel is pressed first, so both rows must still be stored.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(2, count());

		row("Gate").findViewById(R.id.ib_remove).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(stored("site_name", "Gate"));
		assertEquals(1, list().getChildCount());
		assertNotNull(row("Yard"));
	}

	@Test
	public void helpButtonOpensTheHelpPageFromAssets() throws Exception {
		start();
		click(R.id.helpButton);
		HelpViewActivity help = next(HelpViewActivity.class);
		String url = shadowOf((WebView) help.findViewById(R.id.helpView)).getLastLoadedUrl();
		assertEquals("file:///android_asset/help.htm", url);
		// Opening the asset throws if help.htm is missing, so the test checks the file as well as
		// the URL.
		help.getAssets().open(url.substring("file:///android_asset/".length())).close();
	}
}
