package com.caldarel.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part of a window for a SurfaceView: Robolectric's holder calls no surface callback
 * and gives no canvas, so this holder hands out a canvas that draws into a bitmap of the view's
 * size and tells the view's callbacks that the surface is there, as a window would. Read the
 * pixels under @GraphicsMode(NATIVE).
 */
public class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
	/**
	 * Drawings stay here between locks, so tests read the last frame from this bitmap.
	 */
	public final Bitmap bitmap;

	private Screen(int width, int height) {
		// Sized once from the view, which must already be laid out: a zero width or height makes
		// createBitmap throw.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	/** Gives the laid-out view its surface; call it on the main thread. */
	public static Screen attach(SurfaceView view) throws Exception {
		Screen screen = new Screen(view.getWidth(), view.getHeight());
		// The holder is a private field of Robolectric's shadow, so reflection swaps it. The old
		// holder's callbacks are copied first so that the view's own callback still hears of the
		// surface.
		Field field = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
		field.setAccessible(true);
		ShadowSurfaceView shadow = Shadow.extract(view);
		for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) field.get(shadow)).getCallbacks())
			screen.addCallback(callback);
		field.set(shadow, screen);
		// Created comes before changed, as from a window. Both are sent after the swap, so a
		// callback that draws at once locks this holder.
		for (SurfaceHolder.Callback callback : screen.getCallbacks()) {
			callback.surfaceCreated(screen);
			callback.surfaceChanged(screen, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		}
		return screen;
	}

	@Override
	public Canvas lockCanvas() {
		// Every lock wraps the same bitmap, so each frame overdraws the last one.
		return new Canvas(bitmap);
	}

	@Override
	public Canvas lockCanvas(Rect dirty) {
		// The dirty rectangle is ignored and the whole bitmap can be drawn.
		return new Canvas(bitmap);
	}

	@Override
	public Rect getSurfaceFrame() {
		return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	}
}
