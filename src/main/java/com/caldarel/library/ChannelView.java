/*
 * Shows a video stream on a SurfaceView through the PlayM4 Player. drawFrame is fed frames in
 * order: a type 1 frame carrying data gets a player port, binds it to this view's surface, sets
 * the stream mode from the play mode, opens the stream and starts play; frames of types 2, 4 and 5
 * are then pushed into that port. m_iPort is the shared state: -1 means no open stream, and
 * closeSurface stops and frees it. The surface callbacks and pause act only while checkConnect
 * sees a nonzero picture size.
 */
package com.caldarel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.netsdk.NET_DVR_TIME;
import com.caldarel.library.source.OneFrame;

import java.nio.ByteBuffer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class ChannelView extends SurfaceView implements SurfaceHolder.Callback {
	String TAG = "HiKVisionDisplay";

	public Player m_oPlayerSDK = null;
	public int m_iPort = -1;
	PLAYMODE mPlayMode;

	public ChannelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
	}

	/**
	 * Releases the port in the order stop, close, free, then resets it to -1 so that the next type
	 * 1 frame with data sets up a new port; does nothing when no port is held.
	 */
	public synchronized void closeSurface() {
		if (m_iPort >= 0) {
			m_oPlayerSDK.stop(m_iPort);
			m_oPlayerSDK.closeStream(m_iPort);
			m_oPlayerSDK.freePort(m_iPort);
			m_iPort = -1;
		}
	}

	/**
	 * Dispatches on the frame type; any other type is ignored, and exceptions are logged rather
	 * than thrown.
	 */
	public synchronized void drawFrame(OneFrame _frame) {
		int channelNo = _frame.mCh;
		int frameType = _frame.mFrameType;
		byte[] data = _frame.mData;
		int iDataLen = _frame.mLen;

		try {
			switch (frameType) {
			case 2:
			case 4:
			case 5:
				if (m_oPlayerSDK != null && iDataLen > 0 && m_iPort != -1) {
					int nCheckCount = 0;
					// Retries a rejected input up to 400 times, 10 ms apart (about 4 seconds),
					// while holding this object's lock; the loop stops early if the port has been
					// reset to -1.
					while (nCheckCount < 400) {
						if (m_iPort == -1) {
							break;
						}

						boolean bResult = m_oPlayerSDK.inputData(m_iPort, data,
								iDataLen);
						if (!bResult) {
							Thread.sleep(10);
							nCheckCount++;
						} else {
							break;
						}
					}
					// The count reaches 400 only when every attempt failed, because both a success
					// and a reset port break out sooner.
					if (nCheckCount == 400) {
						Log.e(TAG, "inputData failed");
					}
				}
				break;
			case 1:
				if (m_oPlayerSDK == null) {
					m_oPlayerSDK = Player.getInstance();
				}
				// The port is set up only once, from an open frame with data; later type 1 frames
				// just call play again.
				if (m_iPort < 0 && iDataLen > 0) {
					m_iPort = m_oPlayerSDK.getPort();
					if (m_iPort == -1) {
						Log.e(TAG, "getPort is failed!");
						return;
					}
					if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, getHolder())) {
						Log.e(TAG, "Player setVideoWindow failed!");
					}

					if (iDataLen > 0) {
						// Live mode opens the stream with mode 0; search mode or an unset mode
						// uses 1.
						if (mPlayMode == PLAYMODE.LIVEMODE) {
							if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, 0)) {
								Log.e(TAG, "setStreamOpenMode failed : " + m_iPort);
								// Each setup failure releases the port it just got, so m_iPort
								// goes back to -1 and a later type 1 frame tries the setup again.
								closeSurface();
								return ;
							}
						} else {
							if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, 1)) {
								Log.e(TAG, "setStreamOpenMode failed : " + m_iPort);
								closeSurface();
								return ;
							}
						}

						String pwd = "STREAM_SECRET_KEY";	// stream decryption key

						if (!m_oPlayerSDK.setSecretKey(m_iPort, 1, pwd.getBytes(),
								128)) {
							Log.e(TAG, "setSecretKey failed : " + m_iPort);
							closeSurface();
							return ;
						}

						// The type 1 frame's own bytes are passed to openStream with a size of 2 *
						// 1024 * 256 = 524288.
						if (!m_oPlayerSDK
								.openStream(m_iPort, data, iDataLen, 2 * 1024 * 256)) {
							Log.e(TAG, "openStream failed : " + m_iPort);
							closeSurface();
							return ;
						}
					}
				}

				// Runs for every type 1 frame with data, whether the port was just opened or was
				// already open.
				if (iDataLen > 0)
					m_oPlayerSDK.play(m_iPort, getHolder());
				break;
			default:
				break;
			}

		} catch (Exception e) {
			Log.e(TAG, "processRealData Exception!err:" + e.toString());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Rebinds the player window to the recreated surface, only while a picture is being
		// decoded.
		if (checkConnect()) {
			SurfaceHolder sh = getHolder();
			Surface s = sh.getSurface();

			if (s.isValid()) {
				if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, getHolder())) {
					Log.e(TAG, "Player setVideoWindow failed!");
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (!checkConnect())
			return;
		// Passes a null holder to detach the player from the surface that is going away.
		if (!m_oPlayerSDK.setVideoWindow(m_iPort, 0, null)) {
			Log.e(TAG, "Player setVideoWindow failed!");
		}
	}

	public void setLayoutPosition(int left, int top, int right, int bottom) {
		layout(left, top, right, bottom);
	}

	public void setPlayMode(PLAYMODE _mode) {
		mPlayMode = _mode;
	}

	public NET_DVR_TIME currentTm = null;

	/**
	 * Copies the player's time into currentTm and returns it; returns null when there is no player
	 * or the query fails, and currentTm then keeps its last value.
	 */
	public NET_DVR_TIME getDisplayTime() {
		NET_DVR_TIME tempTm = null;

		if (m_oPlayerSDK != null) {
			Player.MPSystemTime MpSystemTime = new Player.MPSystemTime();
			if (m_oPlayerSDK.getSystemTime(m_iPort, MpSystemTime)) {
				currentTm = new NET_DVR_TIME();
				currentTm.dwYear = MpSystemTime.year;
				currentTm.dwMonth = MpSystemTime.month;
				currentTm.dwDay = MpSystemTime.day;
				currentTm.dwHour = MpSystemTime.hour;
				currentTm.dwMinute = MpSystemTime.min;
				currentTm.dwSecond = MpSystemTime.sec;

				tempTm = currentTm;
			}
		}
		return tempTm;
	}

	/**
	 * Sleeps 10 ms on each call and does nothing else.
	 */
	PlayerCallBack.PlayerDecodeCB decodeCB = new PlayerCallBack.PlayerDecodeCB() {
		@Override
		public void onDecode(int arg0, int arg1, int arg2) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	PlayerCallBack.PlayerDisplayCB displayCB = new PlayerCallBack.PlayerDisplayCB() {
		@Override
		public void onDisplay(int arg0, ByteBuffer arg1, int arg2, int arg3,
				int arg4, int arg5, int arg6, int arg7) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	public void onDisplay(int arg0, ByteBuffer arg1, int arg2, int arg3,
			int arg4, int arg5, int arg6, int arg7) {

	}

	public void onPlayEnd(int arg0) {

	}

	/**
	 * Forwards the pause flag only when checkConnect passes; otherwise the call is ignored.
	 */
	public void pause(int _pause) {
		if (!checkConnect())
			return;

		m_oPlayerSDK.pause(m_iPort, _pause);
	}

	/**
	 * Counts as connected only when a player and a port exist and both picture dimensions are
	 * nonzero; for example, a reported size of 0x1080 gives false.
	 */
	public boolean checkConnect() {
		int[] videoSize = { 0, 0 };

		if (m_oPlayerSDK != null && m_iPort != -1) {
			Player.MPInteger stWidth = new Player.MPInteger();
			Player.MPInteger stHeight = new Player.MPInteger();

			m_oPlayerSDK.getPictureSize(m_iPort, stWidth, stHeight);
			videoSize[0] = stWidth.value;
			videoSize[1] = stHeight.value;

			if (videoSize[0] == 0 || videoSize[1] == 0)
				return false;
			else
				return true;
		}
		return false;
	}
}
