// Stand-in for the PlayM4 player, which can't be had here: a port takes the stream of the stand-in device
// (dvr.HikDevice), a header with the picture size and then frames of a time and an H.264 picture, decodes
// each frame with the project's VideoCodec and draws it on the canvas of the window's SurfaceHolder.
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.caldarel.library.codec.videocodec.VideoCodec;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;

public class Player {
	private static final Player sInstance = new Player();

	private final VideoCodec mCodec = new VideoCodec();
	private final HashMap<Integer, Port> mPorts = new HashMap<>();
	private int mNextPort = 0;

	/** A port's window, decoder, picture and the time of its last frame. */
	private static class Port {
		SurfaceHolder holder;
		long decoder;
		Bitmap picture;
		boolean playing, paused;
		MPSystemTime time;
	}

	public static class MPInteger {
		public int value;
	}

	public static class MPSystemTime {
		public int year;
		public int month;
		public int day;
		public int hour;
		public int min;
		public int sec;
	}

	private Player() {
	}

	public static Player getInstance() {
		return sInstance;
	}

	public synchronized int getPort() {
		mPorts.put(mNextPort, new Port());
		return mNextPort++;
	}

	public synchronized boolean freePort(int nPort) {
		closeStream(nPort);
		return mPorts.remove(nPort) != null;
	}

	public synchronized boolean setStreamOpenMode(int nPort, int nMode) {
		// The mode is ignored in this stub, unlike PlayM4, where it selects real-time or file
		// streaming.
		return mPorts.containsKey(nPort);
	}

	/** The device's stream is not encrypted: the key is taken and not needed. */
	public synchronized boolean setSecretKey(int nPort, int nKeyType, byte[] key, int nKeyLen) {
		return mPorts.containsKey(nPort);
	}

	/** The header holds the picture's width and height. */
	public synchronized boolean openStream(int nPort, byte[] head, int nHeadSize, int nBufPoolSize) {
		Port port = mPorts.get(nPort);
		if (port == null || nHeadSize < 8)
			return false;
		ByteBuffer header = ByteBuffer.wrap(head, 0, nHeadSize);
		port.picture = Bitmap.createBitmap(header.getInt(), header.getInt(), Bitmap.Config.ARGB_8888);
		port.decoder = mCodec.createVideoDecoder(0);
		return true;
	}

	public synchronized boolean closeStream(int nPort) {
		Port port = mPorts.get(nPort);
		if (port == null || port.decoder == 0)
			return false;
		mCodec.destroyVideoDecoder(port.decoder);
		port.decoder = 0;
		return true;
	}

	/** One frame: year (2 bytes), month, day, hour, minute, second, then the H.264 picture. */
	public synchronized boolean inputData(int nPort, byte[] buf, int nSize) {
		Port port = mPorts.get(nPort);
		if (port == null || port.decoder == 0 || nSize < 7)
			return false;
		ByteBuffer frame = ByteBuffer.wrap(buf, 0, nSize);
		MPSystemTime time = new MPSystemTime();
		time.year = frame.getShort();
		time.month = frame.get();
		time.day = frame.get();
		time.hour = frame.get();
		time.min = frame.get();
		time.sec = frame.get();
		byte[] picture = Arrays.copyOfRange(buf, 7, nSize);
		if (mCodec.decodeVideo(port.decoder, picture, picture.length, 0, port.picture.getWidth(), port.picture.getHeight(), port.picture) == 0)
			return true;
		port.time = time;
		Canvas canvas = port.playing && !port.paused && port.holder != null ? port.holder.lockCanvas() : null;
		if (canvas != null) {
			canvas.drawBitmap(port.picture, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
			port.holder.unlockCanvasAndPost(canvas);
		}
		return true;
	}

	/**
	 * nRegionNum is ignored in this stub, unlike PlayM4, which uses it to pick the display region.
	 */
	public synchronized boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
		Port port = mPorts.get(nPort);
		if (port != null)
			port.holder = holder;
		return port != null;
	}

	public synchronized boolean play(int nPort, SurfaceHolder holder) {
		Port port = mPorts.get(nPort);
		if (port == null)
			return false;
		if (holder != null)
			port.holder = holder;
		port.playing = true;
		return true;
	}

	public synchronized boolean pause(int nPort, int nPause) {
		Port port = mPorts.get(nPort);
		if (port != null)
			port.paused = nPause != 0;
		return port != null;
	}

	public synchronized boolean stop(int nPort) {
		Port port = mPorts.get(nPort);
		if (port != null)
			port.playing = false;
		return port != null;
	}

	public synchronized boolean getPictureSize(int nPort, MPInteger width, MPInteger height) {
		Port port = mPorts.get(nPort);
		if (port == null || port.picture == null)
			return false;
		width.value = port.picture.getWidth();
		height.value = port.picture.getHeight();
		return true;
	}

	public synchronized boolean getSystemTime(int nPort, MPSystemTime systemTime) {
		Port port = mPorts.get(nPort);
		if (port == null || port.time == null)
			return false;
		systemTime.year = port.time.year;
		systemTime.month = port.time.month;
		systemTime.day = port.time.day;
		systemTime.hour = port.time.hour;
		systemTime.min = port.time.min;
		systemTime.sec = port.time.sec;
		return true;
	}
}
