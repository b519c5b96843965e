package com.caldarel.library;

import org.junit.After;

import dvr.PravisDvr;

/** The stand-in Pravis DVR and the play view of a test, closed after it. */
public abstract class PravisLiveTestBase {
	protected PravisDvr dvr;
	protected LiveViewFixture live;

	@After
	public void tearDown() throws Exception {
		// The view is closed first, while the DVR still runs.
		if (live != null)
			live.close();
		if (dvr != null)
			dvr.stop();
	}
}
