/*
 * Checks the live view's controls against a 16-channel PravisDvr on loopback: layout buttons, edge
 * swipes, tap, double tap, long-press drag, shake, OSD, wide, capture, full screen and stream
 * buttons. Gestures are built as MotionEvents and dispatched straight to live.view at coordinates
 * taken from each OneView's mX, mY, mWidth and mHeight, so they follow the current layout. Results
 * are read from the screen bitmap through pixel(), from the visible tiles' channel order through
 * channels(), and from the requests the DVR received, mostly polled with idleUntil. A few tests
 * drive ShakeEventListener, OneView or PlayViewTopBar alone.
 */
package com.caldarel.library;

import static com.caldarel.library.LiveViewFixture.idleUntil;
import static com.caldarel.library.LiveViewFixture.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import dvr.PravisDvr;
import dvr.SolidH264;

import java.nio.ByteBuffer;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The live view's controls (top bar, touches, shake, bottom bar) against a 16-channel stand-in Pravis DVR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveViewControlsTest extends PravisLiveTestBase {

	/** The live view of a 16-channel DVR of that type, in the layout of that top bar button, once its tiles show. */
	private void open(int type, int layoutButton) throws Exception {
		dvr = PravisDvr.start(0, "admin", "1234", 16).type(type);
		live = LiveViewFixture.open(LiveViewFixture.ADVANCED, "127.0.0.1", dvr.port(), "admin", "1234", R.id.liveButton);
		// The first layout must show all mView.length tiles before another layout button is
		// pressed.
		assertTrue(showChannels(live.view.mView.length));
		live.activity.findViewById(layoutButton).performClick();
	}

	/** Waits until count tiles are visible and each shows its own channel. */
	private boolean showChannels(int count) throws InterruptedException {
		// Counts tiles that are visible and near their channel's colour; the count must equal
		// count exactly, so a stale or extra tile keeps it waiting, for up to 30 seconds.
		return idleUntil(() -> {
			int shown = 0;
			for (OneView tile : live.view.mView)
				if (!tile.mIsHidden && near(live.tileColour(tile.getID()), SolidH264.COLOURS[tile.getID()]))
					shown++;
			return shown == count;
		}, 30000);
	}

	/** The channels of the visible tiles, in slot order. */
	private String channels() {
		StringBuilder s = new StringBuilder();
		for (OneView tile : live.view.mView)
			if (!tile.mIsHidden)
				s.append(tile.getID()).append(' ');
		return s.toString().trim();
	}

	private void touch(int action, float x, float y, long down, long at) {
		MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
		live.view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y, long at) {
		touch(MotionEvent.ACTION_DOWN, x, y, at, at);
		touch(MotionEvent.ACTION_UP, x, y, at, at + 50);
	}

	/** A finger down on the middle of slot from, held past the long press, moved onto slot to and lifted. */
	private void drag(int from, int to) {
		OneView a = live.view.mView[from], b = live.view.mView[to];
		long down = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, a.mX + a.mWidth / 2, a.mY + a.mHeight / 2, down, down);
		// Advancing the main looper's clock by 600 ms holds the finger down past the long press
		// before it moves.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		long at = SystemClock.uptimeMillis();
		// The first move lands halfway between the left edge of from and the right edge of to, and
		// the second on the middle of to, so the drag passes an intermediate point.
		touch(MotionEvent.ACTION_MOVE, (a.mX + b.mX + b.mWidth) / 2, b.mY + b.mHeight / 2, down, at);
		touch(MotionEvent.ACTION_MOVE, b.mX + b.mWidth / 2, b.mY + b.mHeight / 2, down, at + 50);
		touch(MotionEvent.ACTION_UP, b.mX + b.mWidth / 2, b.mY + b.mHeight / 2, down, at + 100);
	}

	private int pixel(int slot, int dx, int dy) {
		OneView tile = live.view.mView[slot];
		// A negative offset counts back from the right or bottom edge: pixel(0, 10, -10) reads 10
		// pixels in from the left and tile.mHeight - 10 down.
		return live.screen.bitmap.getPixel(tile.mX + (dx < 0 ? tile.mWidth + dx : dx), tile.mY + (dy < 0 ? tile.mHeight + dy : dy));
	}

	@Test
	public void layoutButtonsShowTheirTilesEachWithItsChannel() throws Exception {
		open(1, R.id.mode_16ch);
		int[] buttons = { R.id.mode_1ch, R.id.mode_4ch, R.id.mode_6ch, R.id.mode_8ch, R.id.mode_9ch, R.id.mode_16ch };
		int[] tiles = { 1, 4, 6, 8, 9, 16 };
		// Each button must set mScreenMode to its tile count and show that many tiles with their
		// channels.
		for (int i = 0; i < buttons.length; i++) {
			live.activity.findViewById(buttons[i]).performClick();
			assertEquals(tiles[i], live.view.mScreenMode);
			assertTrue(tiles[i] + " tiles", showChannels(tiles[i]));
		}
	}

	@Test
	public void swipeAtTheEdgesPagesThroughTheChannels() throws Exception {
		open(1, R.id.mode_4ch);
		assertTrue(showChannels(4));
		long t = SystemClock.uptimeMillis();
		swipe(true, t);
		assertEquals("4 5 6 7", channels());
		assertTrue(showChannels(4));

		swipe(false, t + 1000);
		assertEquals("0 1 2 3", channels());
		assertTrue(showChannels(4));
	}

	/** A swipe at mid height from the right edge to the left, or from the left edge to the right. */
	private void swipe(boolean fromRight, long t) {
		int x = fromRight ? live.view.getWidth() - 5 : 5, way = fromRight ? -1 : 1, y = live.view.getHeight() / 2;
		touch(MotionEvent.ACTION_DOWN, x, y, t, t);
		touch(MotionEvent.ACTION_MOVE, x + way * 95, y, t, t + 30);
		touch(MotionEvent.ACTION_UP, x + way * 195, y, t, t + 60);
	}

	@Test
	public void pagingTheEightTileLayoutTakesTheFocusFrameAlong() throws Exception {
		open(1, R.id.mode_8ch);
		assertTrue(idleUntil(() -> framedYellow(0), 5000));
		swipe(true, SystemClock.uptimeMillis());
		// The second page of eight holds channels 8 to 15; the focus frame must then sit on that
		// page's first slot.
		assertEquals("8 9 10 11 12 13 14 15", channels());
		// once the tiles are drawn again
		assertTrue(showChannels(8));
		assertTrue(framedYellow(8));
	}

	/** The focus frame's colour on the left edge of the slot's tile (drawn anti-aliased). */
	private boolean framedYellow(int slot) {
		// Reads 20 pixels down the tile's left edge; red and green over 100 with blue under 50
		// count as the yellow frame.
		int p = pixel(slot, 0, 20);
		return Color.red(p) > 100 && Color.green(p) > 100 && Color.blue(p) < 50;
	}

	@Test
	public void tapMovesTheFocusFrame() throws Exception {
		open(1, R.id.mode_16ch);
		assertTrue(idleUntil(() -> framedYellow(0) && !framedYellow(6), 5000));
		OneView tile = live.view.mView[6];
		tap(tile.mX + tile.mWidth / 2, tile.mY + tile.mHeight / 2, SystemClock.uptimeMillis());
		assertTrue(idleUntil(() -> framedYellow(6) && !framedYellow(0), 5000));
		assertEquals(6, live.view.getFocusChannel());
	}

	@Test
	public void doubleTapShowsOneChannelAloneAndAgainTheLayoutBefore() throws Exception {
		open(1, R.id.mode_4ch);
		OneView tile = live.view.mView[3];
		float x = tile.mX + tile.mWidth / 2, y = tile.mY + tile.mHeight / 2;
		long t = SystemClock.uptimeMillis();
		tap(x, y, t);
		// Two taps 150 ms apart at one point make a double tap.
		tap(x, y, t + 150);
		assertEquals("3", channels());
		assertTrue(showChannels(1));
		// The bottom-left corner of slot 3, 5 pixels in, shows channel 3, so the picture reaches
		// the corner of the enlarged tile.
		assertTrue(near(pixel(3, 5, -5), SolidH264.COLOURS[3]));

		// A second later, so the next pair is not joined to the taps of the first pair.
		t += 1000;
		tap(x, y, t);
		tap(x, y, t + 150);
		assertEquals("0 1 2 3", channels());
		assertTrue(showChannels(4));
	}

	@Test
	public void longPressDragSwapsTwoTiles() throws Exception {
		open(1, R.id.mode_16ch);
		drag(0, 5);
		assertEquals("5 1 2 3 4 0 6 7 8 9 10 11 12 13 14 15", channels());
		assertTrue(showChannels(16));
		assertTrue(near(pixel(0, 40, 40), SolidH264.COLOURS[5]));
		// Titles count from 1, so channel 5 is CAM06 and channel 0 is CAM01.
		assertTrue(idleUntil(() -> live.view.mView[0].mTitle.equals("CAM06") && live.view.mView[5].mTitle.equals("CAM01"), 5000));
	}

	@Test
	public void shakeRestoresTheChannelOrder() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The accelerometer is added before the live view opens, so it is there from the start of
		// the activity.
		shadowOf(sensors).addSensor(accelerometer);
		open(1, R.id.mode_16ch);
		drag(0, 1);
		drag(2, 9);
		assertEquals("1 0 9 3 4 5 6 7 8 2 10 11 12 13 14 15", channels());

		shake(sensors, accelerometer, 0);
		assertEquals("0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15", channels());
		assertTrue(showChannels(16));

		// in a paged layout the page stays
		live.activity.findViewById(R.id.mode_4ch).performClick();
		drag(0, 1);
		assertEquals("1 0 2 3", channels());
		// Timestamps start ten seconds after the first shake, so the two shakes lie far apart.
		shake(sensors, accelerometer, 10_000_000_000L);
		assertEquals("0 1 2 3", channels());
		assertTrue(showChannels(4));
	}

	/** Six strong readings back and forth, 100 ms apart from the time given. */
	private static void shake(SensorManager sensors, Sensor accelerometer, long fromNanos) {
		// Reading 0 is at rest and only seeds the gravity estimate; the next five swing x between
		// -20 and 20. Under ShakeEventListener's filter these move x by -16, 19.2, -16.6 and 18.7
		// from gravity: three reversals within 300 ms, which completes a shake at the fifth
		// reading.
		for (int i = 0; i < 6; i++)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i == 0 ? 0 : (i % 2 == 0 ? 20 : -20), 0, 9.8f }).setTimestamp(fromNanos + i * 100_000_000L).build());
	}

	@Test
	public void shakeListenerTellsAShakeFromSmallMovements() {
		int[] shakes = new int[1];
		ShakeEventListener listener = new ShakeEventListener();
		listener.setOnShakeListener(() -> shakes[0]++);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		long ms = 0;
		// small movements and a slow tilt
		for (int i = 0; i < 40; i++, ms += 50)
			listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i % 2 == 0 ? 3 : -3, i * 0.25f, 9.8f - i * 0.2f }).setTimestamp(ms * 1000000).build());
		// The small swings move x at most 4.8 m/s^2 from gravity (0.8 of a 6 m/s^2 swing), and the
		// slow tilt lags by about 1, all below the 9 m/s^2 threshold, so no reading counts.
		assertEquals(0, shakes[0]);
		// strong movements back and forth: one shake, told once
		for (int i = 0; i < 10; i++, ms += 80)
			listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i % 2 == 0 ? 20 : -20, 0, 9.8f }).setTimestamp(ms * 1000000).build());
		// The first reading seeds gravity at x 20, so the next strong swing comes 80 ms later and
		// the one at 160 ms stays under the threshold; reversals at 320, 400 and 480 ms make the
		// shake, and the last three readings fall in the one-second cooldown.
		assertEquals(1, shakes[0]);
		// strong jolts too far apart
		for (int i = 0; i < 6; i++, ms += 600)
			listener.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { i % 2 == 0 ? 20 : -20, 0, 9.8f }).setTimestamp(ms * 1000000).build());
		// At 600 ms apart each jolt is past the 400 ms pause limit, so each one starts a new shake
		// and the reversal count never grows.
		assertEquals(1, shakes[0]);
	}

	@Test
	public void aPictureOfTheTilesFourByThreeSizeIsDrawnAlsoAtSixteenByNine() {
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		// Tile and picture are both 320 x 240, and the centre must be red whether the 16:9 flag is
		// off or on.
		for (boolean wide : new boolean[] { false, true }) {
			OneView tile = new OneView(0);
			tile.setWidth(320);
			tile.setHeight(240);
			tile.putImage(picture);
			tile.m16_9_Aspectratio = wide;
			Bitmap screen = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			tile.doDraw(new Canvas(screen));
			assertEquals("16:9 " + wide, Color.RED, screen.getPixel(160, 120));
		}
	}

	@Test
	public void aScreenLimitOfNineHidesTheSixteenViewButtonOnly() {
		PlayViewTopBar bar = new PlayViewTopBar(RuntimeEnvironment.getApplication());
		bar.setScreenLimit(9);
		for (int button : new int[] { R.id.mode_1ch, R.id.mode_4ch, R.id.mode_6ch, R.id.mode_8ch, R.id.mode_9ch })
			assertEquals(View.VISIBLE, bar.findViewById(button).getVisibility());
		assertEquals(View.INVISIBLE, bar.findViewById(R.id.mode_16ch).getVisibility());
	}

	/** Light pixels (title and time) in the band at the top of the slot's tile. */
	private int lightPixels(int slot) {
		int n = 0;
		// Rows 2 to 29 with a 2-pixel margin on each side cover the band at the top where title
		// and time are drawn; green and blue over 160 pick out light pixels.
		for (int y = 2; y < 30; y++)
			for (int x = 2; x < live.view.mView[slot].mWidth - 2; x++)
				if (Color.green(pixel(slot, x, y)) > 160 && Color.blue(pixel(slot, x, y)) > 160)
					n++;
		return n;
	}

	@Test
	public void osdButtonHidesAndShowsTitleAndTime() throws Exception {
		open(1, R.id.mode_1ch);
		assertTrue(idleUntil(() -> lightPixels(0) > 50, 10000));
		live.activity.findViewById(R.id.osdButton).performClick();
		assertTrue(idleUntil(() -> lightPixels(0) == 0, 5000));
		live.activity.findViewById(R.id.osdButton).performClick();
		assertTrue(idleUntil(() -> lightPixels(0) > 50, 5000));
	}

	@Test
	public void wideButtonFillsTheTileInsteadOfKeepingTheAspect() throws Exception {
		open(1, R.id.mode_6ch);
		assertTrue(showChannels(6));
		// tile 0 is upright: at 4:3 the picture leaves bands above and below it
		assertEquals(Color.BLACK, pixel(0, 10, -10));
		live.activity.findViewById(R.id.wideButton).performClick();
		// With wide on, the picture stretches over the bands, so the same corner pixel takes
		// channel 0's colour.
		assertTrue(idleUntil(() -> near(pixel(0, 10, -10), SolidH264.COLOURS[0]), 5000));
		live.activity.findViewById(R.id.wideButton).performClick();
		assertTrue(idleUntil(() -> pixel(0, 10, -10) == Color.BLACK, 5000));
	}

	@Test
	public void captureSavesTheFocusedChannelsPictureOrSaysItCouldNot() throws Exception {
		open(1, R.id.mode_16ch);
		OneView tile = live.view.mView[5];
		tap(tile.mX + tile.mWidth / 2, tile.mY + tile.mHeight / 2, SystemClock.uptimeMillis());
		live.activity.findViewById(R.id.captureButton).performClick();
		assertEquals(live.activity.getString(R.string.ALERT_CAPTURE_SAVED_SUCCESS), ShadowToast.getTextOfLatestToast());
		try (Cursor saved = live.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
			assertTrue(saved.moveToLast());
			assertEquals("CAM06", saved.getString(saved.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE)));
			Bitmap picture = BitmapFactory.decodeStream(live.activity.getContentResolver().openInputStream(
					ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0))));
			assertTrue(near(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2), SolidH264.COLOURS[5]));
		}

		// no media storage
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		live.activity.findViewById(R.id.captureButton).performClick();
		assertEquals(live.activity.getString(R.string.ALERT_CAPTURE_SAVED_FAILED), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fullScreenButtonHidesAndShowsTheBars() throws Exception {
		open(1, R.id.mode_16ch);
		View top = live.activity.findViewById(R.id.topmbar), bottom = live.activity.findViewById(R.id.bottombar);
		// One press sets both bars to GONE, freeing their space; a second press makes them VISIBLE
		// again.
		live.activity.findViewById(R.id.fullScreenButton).performClick();
		assertEquals(View.GONE, top.getVisibility());
		assertEquals(View.GONE, bottom.getVisibility());
		live.activity.findViewById(R.id.fullScreenButton).performClick();
		assertEquals(View.VISIBLE, top.getVisibility());
		assertEquals(View.VISIBLE, bottom.getVisibility());
	}

	/** The channel mask of the DVR's last open request. */
	private int lastOpened() {
		int mask = 0;
		// Scans every request and keeps the first four body bytes, read big-endian, of the last
		// id-2 request; the mask is 0 if there is none.
		for (PravisDvr.Request request : dvr.received())
			if (request.id == 2)
				mask = ByteBuffer.wrap(request.body).getInt(0);
		return mask;
	}

	private boolean tilesAre(int width, int height) throws InterruptedException {
		return idleUntil(() -> {
			for (int slot = 0; slot < 4; slot++)
				if (live.view.mView[slot].mResX != width || live.view.mView[slot].mResY != height)
					return false;
			return true;
		}, 15000);
	}

	@Test
	public void streamButtonAsksForTheMainStreamOrTheSecondAndTheTilesFollow() throws Exception {
		open(4, R.id.mode_4ch);
		// 0xf000f sets bits 0 to 3 and 16 to 19 and goes with tiles of the second stream's WIDTH x
		// HEIGHT; after a press only bits 0 to 3 remain and the tiles take the main stream's size.
		assertTrue(idleUntil(() -> lastOpened() == 0xf000f, 5000));
		assertTrue(tilesAre(PravisDvr.WIDTH, PravisDvr.HEIGHT));
		View stream = live.activity.findViewById(R.id.streamButton);
		assertTrue(idleUntil(stream::isEnabled, 5000));
		stream.performClick();
		assertTrue(idleUntil(() -> lastOpened() == 0xf, 5000));
		assertTrue(tilesAre(PravisDvr.MAIN_WIDTH, PravisDvr.MAIN_HEIGHT));
		assertTrue(showChannels(4));
		stream.performClick();
		assertTrue(idleUntil(() -> lastOpened() == 0xf000f, 5000));
		assertTrue(tilesAre(PravisDvr.WIDTH, PravisDvr.HEIGHT));
	}
}
