/*
 * Robolectric tests check that the splash activity hands over to the site manager activity. The
 * handover intent must carry a decodable logo bitmap, a five-entry model name list, OEM 254 and a
 * true paid flag. The site manager built from that intent must show its device list and add
 * button. A second test pauses the splash before the wait ends and checks that nothing starts
 * until it is resumed.
 */
package macs.app.Aubade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.caldarel.library.SiteManagerActivity;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	@Test
	public void splashHandsOverToSiteManagerAfterThreeSeconds() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Sleeps real time past the three-second delay; idling the main looper then runs whatever
		// the splash posted there.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SiteManagerActivity.class.getName(), next.getComponent().getClassName());
		byte[] logo = next.getByteArrayExtra("LOGOBITMAP");
		assertNotNull(BitmapFactory.decodeByteArray(logo, 0, logo.length));
		assertEquals(5, ((ArrayList<?>) next.getSerializableExtra("MODELNAMELIST")).size());
		assertEquals(254L, next.getLongExtra("OEM", -1));
		assertTrue(next.getBooleanExtra("PAID", false));

		SiteManagerActivity manager = Robolectric.buildActivity(SiteManagerActivity.class, next).setup().get();
		assertNotNull(manager.findViewById(com.caldarel.library.R.id.lv_device));
		assertNotNull(manager.findViewById(com.caldarel.library.R.id.addButton));
	}

	@Test
	public void leavingTheSplashStopsItsTimerAndComingBackStartsItAgain() throws Exception {
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		splash.pause();
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		// A null intent shows that pausing kept the handover from running.
		assertNull(shadowOf(splash.get()).getNextStartedActivity());

		splash.resume();
		// A full wait after resume is needed for the handover to run.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SiteManagerActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}
}
