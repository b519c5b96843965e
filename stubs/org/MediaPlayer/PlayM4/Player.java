// Stand-in for the PlayM4 player, which can't be had here. Every call fails.
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

public class Player {
	private static final Player sInstance = new Player();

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

	public int getPort() {
		return -1;
	}

	public boolean freePort(int nPort) {
		return false;
	}

	public boolean setStreamOpenMode(int nPort, int nMode) {
		return false;
	}

	public boolean setSecretKey(int nPort, int nKeyType, byte[] key, int nKeyLen) {
		return false;
	}

	public boolean openStream(int nPort, byte[] head, int nHeadSize, int nBufPoolSize) {
		return false;
	}

	public boolean closeStream(int nPort) {
		return false;
	}

	public boolean inputData(int nPort, byte[] buf, int nSize) {
		return false;
	}

	public boolean setVideoWindow(int nPort, int nRegionNum, SurfaceHolder holder) {
		return false;
	}

	public boolean play(int nPort, SurfaceHolder holder) {
		return false;
	}

	public boolean pause(int nPort, int nPause) {
		return false;
	}

	public boolean stop(int nPort) {
		return false;
	}

	public boolean getPictureSize(int nPort, MPInteger width, MPInteger height) {
		return false;
	}

	public boolean getSystemTime(int nPort, MPSystemTime systemTime) {
		return false;
	}
}
