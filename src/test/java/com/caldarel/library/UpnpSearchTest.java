package com.caldarel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dvr.UpnpDvr;

import java.lang.reflect.Field;
import java.util.ArrayList;

import macs.app.Aubade.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpnpSearchTest {
	private UpnpDvr dvr;
	private SiteTrackEntry entry;
	private ActivityController<SiteTrackEntry> form;
	private Intent handover;

	@After
	public void tearDown() throws Exception {
		// The form's search is stopped only if it started.
		if (entry != null && entry.mUpnpThread != null) entry.mUpnpSearchRunnable.stop();
		if (dvr != null) dvr.stop();
		// The stack's stop() closes its sockets but leaves its advertiser and disposer asleep: wake them to end.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getName().startsWith("Cyber.")) thread.interrupt();
	}

	/** From the app's start to the site form's UPnP button: the search dialog. */
	private AlertDialog search() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Waits out the splash's hand-over before the main looper is idled and the started intent
		// is read.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		handover = shadowOf(splash).getNextStartedActivity();
		SiteManagerActivity manager = Robolectric.buildActivity(SiteManagerActivity.class, handover).setup().get();
		manager.findViewById(R.id.addButton).performClick();
		form = Robolectric.buildActivity(SiteTrackEntry.class, shadowOf(manager).getNextStartedActivity()).setup();
		entry = form.get();

		ArrayList<View> upnp = new ArrayList<View>();
		// The UPnP button is found by its text.
		entry.getWindow().getDecorView().findViewsWithText(upnp, entry.getString(R.string.FIELD_UPNP_SEARCH), View.FIND_VIEWS_WITH_TEXT);
		upnp.get(0).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}


	@Test
	public void searchFindsTheDvrFillsTheFormAndSaves() throws Exception {
		// The stand-in puts this JVM's UPnP stack on loopback, so the app's control point searches there too.
		dvr = new UpnpDvr("NVR-16 Lobby", "5.254.1");
		assertTrue(dvr.start());
		AlertDialog dialog = search();
		ListView list = dialog.getListView();
		// Polls for up to 10 s. Idling lets results posted to the main thread reach the list.
		for (long end = System.currentTimeMillis() + 10000; list.getChildCount() == 0 && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The title gives the number of devices found.
		assertEquals("UPnP devices (1)", shadowOf(dialog).getTitle().toString());
		assertEquals("NVR-16 Lobby", ((TextView) list.getChildAt(0).findViewById(R.id.friendlyName)).getText().toString());
		assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.ipAddress)).getText().toString());

		shadowOf(dialog).clickOnItem(0);
		assertEquals("NVR-16 Lobby", ((EditText) entry.findViewById(R.id.EditTextSiteName)).getText().toString());
		assertEquals("127.0.0.1", ((EditText) entry.findViewById(R.id.EditTextSiteIP)).getText().toString());
		// "NVR" in the chosen device sets the type, and it is saved as 6.
		assertEquals("NVR", ((Spinner) entry.findViewById(R.id.SpinnerSiteType)).getSelectedItem());

		entry.findViewById(R.id.menuButton).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(entry.isFinishing());
		// Robolectric keeps managed cursors itself and requeries none on restart: a new site manager reads the list.
		ListView sites = (ListView) Robolectric.buildActivity(SiteManagerActivity.class, handover).setup().get().findViewById(R.id.lv_device);
		// The first item is a cursor already at the first site.
		Cursor site = (Cursor) sites.getAdapter().getItem(0);
		assertEquals(1, sites.getAdapter().getCount());
		assertEquals("NVR-16 Lobby", site.getString(site.getColumnIndex("site_name")));
		assertEquals(6, site.getInt(site.getColumnIndex("site_type")));
	}

	@Test
	public void closingTheFormWhileItSearchesEndsTheSearch() throws Exception {
		search();
		Thread thread = entry.mUpnpThread;
		// Destroying the form must end the search thread within 5 s.
		form.pause().stop().destroy();
		thread.join(5000);
		assertFalse(thread.isAlive());
	}

	@Test
	public void unitParsesChannelsAndTypeFromNameAndModelNumber() throws Exception {
		// OEM 29: the type digit of the model number picks the device type, the digits after the dash the channels.
		UpnpUnit unit = new UpnpUnit(29L, new UpnpDvr("BAYALARM-16", "6.29.1"));
		assertEquals(7, unit.getDeviceType());
		assertEquals("1-16", channels(unit));
		unit = new UpnpUnit(29L, new UpnpDvr("BAYALARM-08", "5.29.1"));
		assertEquals(6, unit.getDeviceType());
		// The leading zero of "08" is dropped.
		assertEquals("1-8", channels(unit));
		// A single digit ending the name is the whole count.
		assertEquals("1-4", channels(new UpnpUnit(29L, new UpnpDvr("BAYALARM-4", "5.29.1"))));
		// OEM 2: the longer name is matched before its prefix VMAX960H.
		unit = new UpnpUnit(2L, new UpnpDvr("VMAX960HFLEX-16", "1.2.0"));
		assertEquals(4, unit.getDeviceType());
		assertEquals("1-16", channels(unit));
	}

	private static String channels(UpnpUnit unit) throws Exception {
		// mChannelList is private, so it is read by reflection.
		Field field = UpnpUnit.class.getDeclaredField("mChannelList");
		field.setAccessible(true);
		return (String) field.get(unit);
	}
}
