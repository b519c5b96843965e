/*
 * Drives the live view of an Advanced site whose address field holds a P2P uid instead of a host,
 * with the ntil.devices system property naming a temporary file of uid=host:port lines. Each test
 * writes that file before opening the fixture, and the property is cleared after each test so no
 * later test sees a file the folder rule has removed. One test checks pictures, a second session
 * after live is toggled, and logout on back; the other checks that an unlisted uid shows the P2P
 * 404 alert.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idleUntil;
import static com.caldarel.library.LiveViewFixture.near;
import static org.junit.Assert.assertTrue;

import dvr.PravisDvr;
import dvr.SolidH264;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A Pravis site whose address is a P2P uid: P2PSource's stand-in library finds the DVR in the file that ntil.devices names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { ShadowLocalServerSocket.class, ShadowLocalSocket.class })
public class P2PSiteTest extends PravisLiveTestBase {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clearDevices() {
		System.clearProperty("ntil.devices");
	}

	// Must run before LiveViewFixture.open, since the site's connection looks the uid up through
	// this property; the file sits in the rule's folder and goes away with it.
	private void devices(String lines) throws Exception {
		File file = folder.newFile("devices");
		Files.writeString(file.toPath(), lines);
		System.setProperty("ntil.devices", file.getPath());
	}

	@Test
	public void liveViewThroughP2PUidShowsTheChannelsAndLogsOutOnBack() throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 2);
		// The uid maps to the port the DVR bound for start(0, ...), which is only known after it
		// started.
		devices("0A1B2C3D4E5F=127.0.0.1:" + dvr.port() + "\n");
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "0A1B2C3D4E5F", 9000, "admin", "1234", R.id.liveButton);

		assertTrue("channel colours in their tiles", idleUntil(() -> near(live.tileColour(0), SolidH264.COLOURS[0])
				&& near(live.tileColour(1), SolidH264.COLOURS[1]), 30000));

		// live off and on again: a second P2P session, whose answers come back through a new local socket
		live.activity.findViewById(R.id.liveButton).performClick();
		live.activity.findViewById(R.id.liveButton).performClick();
		// Toggling live ends the session and starts another, so the DVR's log must show a later
		// login (id 1) with a channel open (id 2) after it. For example ids [1, 2, 2, 1, 2] give
		// login 3, beyond the first login at 0, and the sublist [1, 2] contains 2.
		assertTrue("channels opened again", idleUntil(() -> {
			List<Integer> ids = dvr.received().stream().map(r -> r.id).collect(Collectors.toList());
			int login = ids.lastIndexOf(1);
			return login > ids.indexOf(1) && ids.subList(login, ids.size()).contains(2);
		}, 30000));
		live.activity.onBackPressed();
		assertTrue("logged out and closed", idleUntil(() -> dvr.connections() == 0
				&& dvr.received().stream().anyMatch(r -> r.id == 6), 15000));
	}

	@Test
	public void unknownUidShowsP2P404() throws Exception {
		// The file lists only the uid ending 4E5F while the site asks for the one ending 4E60, so
		// the lookup finds no device.
		devices("0A1B2C3D4E5F=127.0.0.1:9\n");
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "0A1B2C3D4E60", 9000, "admin", "1234", R.id.liveButton);
		String expected = live.activity.getString(R.string.ERR_P2P_RECV_404);
		assertTrue(idleUntil(() -> expected.equals(LiveViewFixture.alert()), 20000));
	}
}
