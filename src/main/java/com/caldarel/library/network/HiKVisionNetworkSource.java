/*
 * Adapts a recorder reached through the HCNetSDK library to the app's Source interface. open()
 * logs in and reports the connection and hardware info to the SourceListener; later calls open,
 * close, seek or pause up to sixteen channels. Channels are addressed by a bit mask whose bit i
 * maps to device channel byStartChan + i, and three parallel 16-slot arrays hold each slot's live
 * handle, playback handle and open flag. SDK data callbacks find the slot whose handle matches,
 * wrap the data in a OneFrame and draw it on that slot's ChannelView, whose display time feeds
 * back into mSearchTime and the listener. Heartbeat, relay, PTZ, two-way and audio requests are
 * built as packets and handed to SendStreamData.
 */
package com.caldarel.library.network;

import android.util.Log;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_PLAYBACK_INFO;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;
import com.caldarel.library.ChannelView;
import com.caldarel.library.DisplayView;
import com.caldarel.library.error.hikvision.HiKVisionError;
import com.caldarel.library.network.hikvision.ChunkDataUnit;
import com.caldarel.library.network.hikvision.HeartbeatPacket;
import com.caldarel.library.network.hikvision.ReqPTZ;
import com.caldarel.library.network.hikvision.ReqRelay;
import com.caldarel.library.network.hikvision.ReqTwowayAudio;
import com.caldarel.library.source.OneFrame;
import com.caldarel.library.source.OpenParam;
import com.caldarel.library.source.Source;
import com.caldarel.library.source.SourceListener;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class HiKVisionNetworkSource extends Source {
	public static int TICK_LIMIT = 60;
	static private final int mMaxSendDataSize = 1024;
	private SourceListener mListener = null;
	private Timer mHeartbeatTimer = null;
	private OpenParam mOpenParam = null;
	private boolean mUserDisconnected = false;
	private boolean mIsTryConnecting = false;
	private boolean mIsRunningRecvThread = false;
	private boolean mIsConnected = false;
	private int mFilledSendAudioBuffer = 0;
	/**
	 * Twice the flush threshold, so a call can append after a fill of up to 1024 bytes without
	 * growing; sendAudio swaps in a larger copy only when one call overflows it.
	 */
	private byte[] mSendAudioBuffer = new byte[mMaxSendDataSize * 2];
	private Boolean mPausing = false;
	private Boolean mPaused = false;
	private Long mOEM;
	private HCNetSDK m_oHCNetSDK = null;
	/**
	 * Login ID from NET_DVR_Login_V30; a negative value means not logged in, and most requests
	 * return early on it.
	 */
	private int m_sessionID = -1;
	private NET_DVR_DEVICEINFO_V30 m_deviceInfo = null;
	/**
	 * Slot i holds the live-play handle for slot i, or -1 when there is none; the data callbacks
	 * map an incoming handle back to its slot by searching this array.
	 */
	int[] m_iRealHandle = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	/**
	 * Same layout as m_iRealHandle, for playback handles.
	 */
	int[] m_iPlayBackHandle = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	/**
	 * 1 once slot i has been requested open and 0 after it is closed; -1 means never touched.
	 * Every check uses > 0, so -1 and 0 both mean closed.
	 */
	int[] m_iChannelMask = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
	String TAG = "HikVision";
	/**
	 * Start time for playback opens; processRealData overwrites it with the view's display time on
	 * each frame, so it can become null.
	 */
	NET_DVR_TIME mSearchTime = null;
	/**
	 * Last control code sent to playback handles; set by RequestSearchPlayMode and
	 * requestPauseContinue and copied per slot into mPlaybackChannelPlayMode.
	 */
	int mPlaybackPlayMode = 1;
	int[] mPlaybackChannelPlayMode = new int[16];
	int mPlaySpeed = 0;
	DisplayView mDisplayView = null;
	ChannelView[] mMultipleDisplayView = null;
	boolean mSkipFrame;

	public HiKVisionNetworkSource(Long _oem) {
		super();
		mOEM = _oem;
	}

	@Override
	public OpenParam GetOpenParam() {
		return new OpenParam();
	}

	@Override
	public boolean ConnectPathFinder(OpenParam param) {
		return true;
	}

	@Override
	public void setListener(SourceListener Listener) {
		mListener = Listener;
	}

	@Override
	public boolean open(OpenParam param) {
		// Ignored while an attempt is already under way. The attempt runs synchronously in
		// TryConnect, which clears mIsTryConnecting when done. The outcome reaches the caller only
		// through listener callbacks, because this always returns true.
		if (mIsTryConnecting == false) {
			mUserDisconnected = false;
			mIsTryConnecting = true;
			mIsConnected = false;
			mOpenParam = param;
			TryConnect();
		}
		return true;
	}

	public String RequestNReceiveDDNS(String URL) {
		return URL;
	}

	/**
	 * Called by TryConnect right after a successful login. A negative session ID yields an error
	 * with a fixed code on channel -1; otherwise the hardware info is reported.
	 */
	synchronized public void RequestLogin() {
		if (mIsConnected == true) {
			if (m_sessionID < 0) {
				HiKVisionError error = new HiKVisionError();
				error._errorCh = -1;
				error.SetMessage((long) -268435454);
				mListener.recvError(error);
			} else {
				RequestDVRInfo();
			}
		}
	}

	@Override
	public synchronized void RequestChannelAudioOpen(int Ch) {
		if (mIsConnected == true && m_sessionID < 0)
			return;
	}


	@Override
	synchronized public void RequestChannelOpen(int Ch, boolean skipFrame) {
		if (mIsConnected == false || m_sessionID < 0)
			return;
		// In live mode each call logs out and back in, which stops every handle and resets it to
		// -1. Every slot whose mask flag is set is therefore reopened below, not just the newly
		// requested ones. A failed re-login reports the SDK's last error and stops.
		if (mOpenParam._mode == 0) {
			closeConnection();
			if (!openConnection()) {
				HiKVisionError error = new HiKVisionError();
				error._errorCh = -1;
				error.SetMessage(m_oHCNetSDK.NET_DVR_GetLastError());
				mListener.recvError(error);
				return;
			}
		}
		mSkipFrame = skipFrame;
		// Bits only add to the mask: Ch = 0x05 sets slots 0 and 2, and any slot already set stays
		// set.
		for (int i = 0; i < 16; i++) {
			int check = 0x01 << i;
			if ((check & Ch) != 0) {
				m_iChannelMask[i] = 1;
			}

		}
		// In mode 0 the handles were just reset, so the live branch always runs. The playback
		// branch is reached only in other modes, and only once a search time exists.
		for (int i = 0; i < 16; i++) {
			if (m_iChannelMask[i] > 0) {
				if (m_iRealHandle[i] < 0 && mOpenParam._mode == 0) {
					NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
					// Slot i maps to device channel byStartChan + i; for example, a start channel
					// of 1 makes slot 0 device channel 1.
					clientInfo.lChannel = m_deviceInfo.byStartChan + i;
					clientInfo.lLinkMode = 0x00;
					if (mSkipFrame) {
						clientInfo.lLinkMode = 0x80000000; // Skip Frame
					}
					clientInfo.sMultiCastIP = null;
					m_iRealHandle[i] = m_oHCNetSDK.NET_DVR_RealPlay_V30(m_sessionID, clientInfo, getRealPlayerCbf(), false);
					Log.i(TAG, "Open Live Channel : " + i);
				} else if (m_iPlayBackHandle[i] < 0 && mSearchTime != null) {
					// The playback window ends at minute 59, second 59 of the search hour, so a
					// start of 10:20:05 plays until 10:59:59.
					NET_DVR_TIME searchEndTime = new NET_DVR_TIME();
					searchEndTime.dwYear = mSearchTime.dwYear;
					searchEndTime.dwMonth = mSearchTime.dwMonth;
					searchEndTime.dwDay = mSearchTime.dwDay;
					searchEndTime.dwHour = mSearchTime.dwHour;
					searchEndTime.dwMinute = 59;
					searchEndTime.dwSecond = 59;
					NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
					int fs = m_oHCNetSDK.NET_DVR_FindFile_V30(m_sessionID, fileCond);
					m_oHCNetSDK.NET_DVR_FindClose_V30(fs);
					NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
					m_iPlayBackHandle[i] = m_oHCNetSDK.NET_DVR_PlayBackByTime(m_sessionID, m_deviceInfo.byStartChan + i, mSearchTime, searchEndTime);
					// The data callback is attached after the handle exists, and control code 1 is
					// then sent to that new handle.
					m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(m_iPlayBackHandle[i], getPlaybackPlayerCbf());
					m_oHCNetSDK.NET_DVR_PlayBackControl_V40(m_iPlayBackHandle[i], 1, null, 0, struPlaybackInfo);
					Log.i(TAG, "Open Playback Channel : " + i + "," + m_deviceInfo.byStartChan + "," + m_iPlayBackHandle[i]);
				}
			}
		}

		// Sent even when some SDK opens returned a negative handle. Those slots keep their mask
		// flag and stay negative, so a later call tries them again.
		mListener.recvResponseOpenChannel();
	}


	@Override
	synchronized public void RequestChannelAudioClose(int ch) {
		if (mIsConnected == true && m_sessionID < 0)
			return;
	}

	@Override
	synchronized public void RequestChannelClose(int ch) {
		// Each set bit in ch stops that slot's live and playback handles and clears its mask flag.
		// The playback data callback is detached before StopPlayBack, and the slot is reset to -1
		// only after the log line that prints it.
		if (mIsConnected == false || m_sessionID < 0)
			return;

		for (int i = 0; i < 16; i++) {
			int check = 0x01 << i;
			if ((check & ch) != 0) {
				if (m_oHCNetSDK != null) {
					if (m_iRealHandle[i] >= 0) {
						m_oHCNetSDK.NET_DVR_StopRealPlay(m_iRealHandle[i]);
						m_iRealHandle[i] = -1;
						Log.i(TAG, "Close Live Channel : " + i);
					}
					if (m_iPlayBackHandle[i] >= 0) {
						m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(m_iPlayBackHandle[i], null);
						m_oHCNetSDK.NET_DVR_StopPlayBack(m_iPlayBackHandle[i]);
						Log.i(TAG, "Close Playback Channel : " + i + "," + m_iPlayBackHandle[i]);
						m_iPlayBackHandle[i] = -1;
					}
				}
				// The flag is cleared even when no SDK instance exists, so a later open will not
				// restart this slot.
				m_iChannelMask[i] = 0;
			}
		}
	}


	/**
	 * Runs from the SendHeartBeat timer task. Any throwable while building or sending the packet
	 * cancels and drops the timer, so heartbeats stop.
	 */
	synchronized public void RequestHeartBeat() {
		if (mIsConnected == true) {
			try {
				HeartbeatPacket heartBeatPacket = new HeartbeatPacket();

				int sendSize = heartBeatPacket.GetLength();
				byte[] sendBuffer = new byte[sendSize];
				heartBeatPacket.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer, sendSize);
			} catch (Throwable ignored) {
				if (mHeartbeatTimer != null)
					mHeartbeatTimer.cancel();
				mHeartbeatTimer = null;
			}
		}
	}

	/**
	 * Relies on m_deviceInfo as filled by the last login.
	 */
	synchronized public void RequestDVRInfo() {
		if (mIsConnected == false || m_sessionID < 0)
			return;
		int nCh = 0;
		// A positive analog channel count wins; otherwise the IP channel count is used. 0 analog
		// and 8 IP channels report 8, and both zero report 0.
		if (m_deviceInfo.byChanNum > 0)
			nCh = (int) m_deviceInfo.byChanNum;
		else if (m_deviceInfo.byIPChanNum > 0)
			nCh = (int) m_deviceInfo.byIPChanNum;

		mListener.recvHWInfo(nCh, 255, (int) m_deviceInfo.byAlarmOutPortNum, 0);
	}

	@Override
	synchronized public void RequestRelayInfo() {
	}

	@Override
	synchronized public void RequestRelay(int ch, int relayNum, boolean relayOn) {
		if (mIsConnected == false)
			return;

		try {
			ReqRelay relayPacket = new ReqRelay();

			int sendSize = relayPacket.GetLength();
			byte[] sendBuffer = new byte[sendSize];

			if (relayOn)
				relayPacket.m_relay_cmd = ReqRelay.RELAY_ON;
			else
				relayPacket.m_relay_cmd = ReqRelay.RELAY_OFF;

			// Each relay takes two command codes: the base ON or OFF value plus relayNum * 2.
			// Relay 3 therefore gives the base plus 6.
			relayPacket.m_relay_cmd += relayNum * 2;

			relayPacket.MakePacketData(sendBuffer, sendSize);

			SendStreamData(sendBuffer, sendSize);
		} catch (Throwable ignored) {

		}
	}

	@Override
	synchronized public void RequestPTZ(int cmd, int ch, int presetNo) {

		if (mIsConnected == false)
			return;

		try {
			ReqPTZ ptzPacket = new ReqPTZ();

			int sendSize = ptzPacket.GetLength();
			byte[] sendBuffer = new byte[sendSize];

			// Command, channel and preset are set before MakePacketData serializes them; any
			// failure is swallowed.
			ptzPacket.cmd = cmd;
			ptzPacket.videoChannel = ch;
			ptzPacket.presetNo = presetNo;

			ptzPacket.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
		} catch (Throwable ignored) {

		}
	}

	synchronized public void RequestLogout() {
		if (mIsConnected == false)
			return;
	}

	@Override
	public boolean close() {
		// Set first because TryConnect checks it and skips its error report on a failed attempt
		// when it is set. cleanConnection tears down only if connected or trying.
		mUserDisconnected = true;
		RequestLogout();
		return cleanConnection();
	}

	/**
	 * Creates and initializes a fresh SDK instance each time, installs the exception logger, and
	 * logs in with the URL, port, user and password from mOpenParam, filling m_deviceInfo. Returns
	 * true only for a non-negative session ID.
	 */
	public boolean openConnection() {
		boolean bOpen = false;
		m_oHCNetSDK = new HCNetSDK();
		if (m_oHCNetSDK == null) {
			Log.e(TAG, "m_oHCNetSDK new is failed!");
		} else if (!m_oHCNetSDK.NET_DVR_Init()) {
			Log.e(TAG, "HCNetSDK init is failed!");
		} else {
			m_oHCNetSDK.NET_DVR_SetExceptionCallBack(getExceptionCbf());
			m_deviceInfo = new NET_DVR_DEVICEINFO_V30();
			m_sessionID = m_oHCNetSDK.NET_DVR_Login_V30(mOpenParam._URL, mOpenParam._port, mOpenParam._user_id, mOpenParam._password, m_deviceInfo);
			if (m_sessionID < 0) {
			} else
				bOpen = true;
		}
		return bOpen;
	}

	/**
	 * Stops every live and playback handle, logs out, shuts the SDK down and drops the instance.
	 * With m_oHCNetSDK already null it does nothing, so repeated calls are harmless. Always
	 * returns true.
	 */
	synchronized public boolean closeConnection() {
		if (m_oHCNetSDK != null) {
			for (int i = 0; i < 16; i++) {
				if (m_iRealHandle[i] >= 0) {
					m_oHCNetSDK.NET_DVR_StopRealPlay(m_iRealHandle[i]);
					m_iRealHandle[i] = -1;
				}
				if (m_iPlayBackHandle[i] >= 0) {
					m_oHCNetSDK.NET_DVR_StopPlayBack(m_iPlayBackHandle[i]);
					m_iPlayBackHandle[i] = -1;
				}
			}
			if (m_sessionID >= 0) {
				m_oHCNetSDK.NET_DVR_Logout_V30(m_sessionID);
			}
			m_oHCNetSDK.NET_DVR_Cleanup();
			m_oHCNetSDK = null;
		}
		return true;
	}

	@Override
	public boolean cleanConnection() {
		// Does nothing unless a connection exists or an attempt is under way.
		if (mIsConnected || mIsTryConnecting) {
			closeConnection();
			// The streams are stopped, so the views' player ports are closed too.
			if (mMultipleDisplayView != null) {
				// Expects all 16 entries of the view array to be set.
				for (int ch = 0; ch < 16; ch++)
					mMultipleDisplayView[ch].closeSurface();
			}
			mIsRunningRecvThread = false;
			mIsTryConnecting = false;
			mPausing = mPaused = false;

			try {
				synchronized (this) {
					// Wakes any thread waiting on this object's monitor. The method then waits 500
					// ms before clearing mIsConnected and cancelling the heartbeat timer.
					notifyAll();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			mIsConnected = false;
			if (mHeartbeatTimer != null)
				mHeartbeatTimer.cancel();
			mHeartbeatTimer = null;
		}
		return true;
	}


	public synchronized int SendStreamData(byte[] _data, int _len) {
		return 0;
	}

	public boolean TryConnect() {
		boolean bRet = openConnection();

		if (bRet) {
			// connectResult(true) goes out before mIsConnected is set. RequestLogin then needs
			// mIsConnected to be true to report anything.
			mListener.connectResult(true);
			mIsConnected = true;
			RequestLogin();
		} else {
			if (mUserDisconnected == false) {
				HiKVisionError error = new HiKVisionError();
				error._errorCh = -1;
				// The last error is read before closeConnection, because closeConnection sets
				// m_oHCNetSDK to null and reading it afterwards would dereference null.
				error.SetMessage(m_oHCNetSDK.NET_DVR_GetLastError());
				mListener.recvError(error);
			}
			mListener.connectResult(false);
			// A failed login leaves the SDK initialized; cleanConnection will not run for it.
			closeConnection();
		}
		mIsTryConnecting = false;

		return bRet;
	}

	@Override
	public boolean IsAlive() {
		// True only while connected or trying and holding a non-negative session ID.
		return (mIsConnected == true || mIsTryConnecting == true) && (m_sessionID >= 0) ? true : false;
	}

	@Override
	public boolean IsTryConnecting() {
		return mIsTryConnecting;
	}

	NET_DVR_TIME searchingTime;

	@Override
	synchronized public void RequestSearchPlayMode(int _playMode, int _speed, TimeVal _timeVal) {

		if (mIsConnected == false) {
			return;
		} else if (m_oHCNetSDK == null) {
			return;
		} else if (mOpenParam._mode == 0) {
			return;
		}
		// A new object on each call; the reopen thread compares it by identity with its captured
		// copy to notice a newer seek.
		searchingTime = new NET_DVR_TIME();
		searchingTime.dwYear = _timeVal.mYear;
		searchingTime.dwMonth = _timeVal.mMonth;
		searchingTime.dwDay = _timeVal.mDay;
		searchingTime.dwHour = _timeVal.mHour;
		searchingTime.dwMinute = _timeVal.mMinute;
		searchingTime.dwSecond = _timeVal.mSec;

		mPlaySpeed = _speed;
		switch (_playMode) {
			case 0:
				mPlaybackPlayMode = 3;
				break;
			case 1:
				mPlaybackPlayMode = 1;
				break;
			case 2:
				Log.i( "com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeBackword");
				break;
			case 3:
				Log.i( "com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeGoFirst");
				break;
			case 4:
				Log.i( "com.caldarel.library.network.Win4NetNetworkSource.java", "RequestSearchPlayModeGoEnd");
				break;
		}
		// Every playback handle is stopped before the reopen thread starts, so the mask flags, not
		// the handles, decide which channels come back.
		for (int ch = 0; ch < 16; ch++) {
			if (m_iPlayBackHandle[ch] >= 0) {
				m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(m_iPlayBackHandle[ch], null);
				m_oHCNetSDK.NET_DVR_StopPlayBack(m_iPlayBackHandle[ch]);
				Log.i(TAG, "Close Playback Channel : " + ch + "," + m_iPlayBackHandle[ch]);
				m_iPlayBackHandle[ch] = -1;
			}
		}

		// Reopening runs off the caller's thread with 100 ms pauses, so this method returns
		// without waiting on SDK calls. A close or a later seek ends it.
		final NET_DVR_TIME seekTime = searchingTime;
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Start and end copy the seek time, except that the end's minute and second are
				// forced to 59, closing the window at the end of that hour. mSearchTime is also
				// reset to the seek time for later channel opens.
				NET_DVR_TIME startTime = new NET_DVR_TIME();
				NET_DVR_TIME endTime = new NET_DVR_TIME();
				mSearchTime = new NET_DVR_TIME();
				mSearchTime.dwYear = searchingTime.dwYear;
				startTime.dwYear = searchingTime.dwYear;
				endTime.dwYear = searchingTime.dwYear;
				mSearchTime.dwMonth = searchingTime.dwMonth;
				startTime.dwMonth = searchingTime.dwMonth;
				endTime.dwMonth = searchingTime.dwMonth;
				mSearchTime.dwDay = searchingTime.dwDay;
				startTime.dwDay = searchingTime.dwDay;
				endTime.dwDay = searchingTime.dwDay;
				mSearchTime.dwHour = searchingTime.dwHour;
				startTime.dwHour = searchingTime.dwHour;
				endTime.dwHour = searchingTime.dwHour;
				mSearchTime.dwMinute = searchingTime.dwMinute;
				startTime.dwMinute =searchingTime.dwMinute;
				endTime.dwMinute = searchingTime.dwMinute;
				mSearchTime.dwSecond = searchingTime.dwSecond;
				startTime.dwSecond =searchingTime.dwSecond;
				endTime.dwSecond = searchingTime.dwSecond;
				endTime.dwMinute = 59;
				endTime.dwSecond = 59;


				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// Closes all 16 surfaces, so mMultipleDisplayView must hold 16 views before a
				// seek.
				for (int i=0; i<16; i++) {
					mMultipleDisplayView[i].closeSurface();
				}
				for (int i = 0; i < 16; i++) {
					// Each slot is handled under the source's lock, so it cannot interleave with a
					// synchronized open, close or teardown.
					synchronized (HiKVisionNetworkSource.this) {
						if (m_oHCNetSDK == null || searchingTime != seekTime)
							return;
						// A channel opened meanwhile already plays from the new time.
						if (m_iChannelMask[i] > 0 && m_iPlayBackHandle[i] < 0) {
							// Records the code per slot before the handle is opened and the same
							// code is sent to it.
							mPlaybackChannelPlayMode[i] = mPlaybackPlayMode;
							m_iPlayBackHandle[i] = m_oHCNetSDK.NET_DVR_PlayBackByTime(m_sessionID, m_deviceInfo.byStartChan + i, startTime, endTime);
							m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(m_iPlayBackHandle[i], getPlaybackPlayerCbf());
							Log.i(TAG, "Open Playback Channel : " + i + "," + m_deviceInfo.byStartChan + "," + m_iPlayBackHandle[i]);
							NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
							m_oHCNetSDK.NET_DVR_PlayBackControl_V40(m_iPlayBackHandle[i], mPlaybackPlayMode, null, 0, struPlaybackInfo);
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();


	}

	@Override
	synchronized public void requestPauseContinue(boolean _continue) {
		if (mIsConnected == true) {
			if (_continue == true) {
				mPlaybackPlayMode = 4;
			}
			else if (_continue == true) {
				return;
			}
			else {
				mPlaybackPlayMode = 3;
			}

			for (int i = 0; i < 16; i++) {
				if (m_iPlayBackHandle[i] >= 0 && m_iChannelMask[i] > 0) {
					mPlaybackChannelPlayMode[i] = mPlaybackPlayMode;
					NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
					m_oHCNetSDK.NET_DVR_PlayBackControl_V40(m_iPlayBackHandle[i], mPlaybackPlayMode, null, 0, struPlaybackInfo);
					Log.i(TAG, "Change Playback Channel : " + i + "," + m_deviceInfo.byStartChan + "," + m_iPlayBackHandle[i]);
				}
			}
		}
	}

	@Override
	public void requestTwoway(boolean _start) {
		ReqTwowayAudio twowayPacket = new ReqTwowayAudio();
		try {

			if (_start)
				twowayPacket.mStart = 1;
			else
				twowayPacket.mStart = 0;
			int sendSize = twowayPacket.GetLength();
			byte[] sendBuffer = new byte[sendSize];
			twowayPacket.MakePacketData(sendBuffer, sendSize);
			SendStreamData(sendBuffer, sendSize);
		} catch (Throwable ignored) {

		}
	}

	@Override
	public void sendAudio(byte[] _audio) {
		// Incoming audio collects in a buffer of 2 x 1024 bytes. It is flushed once the fill
		// passes 1024, and grows when one call brings more than it has room for.
		if (mFilledSendAudioBuffer + _audio.length > mSendAudioBuffer.length)
			mSendAudioBuffer = Arrays.copyOf(mSendAudioBuffer, mFilledSendAudioBuffer + _audio.length);
		// A grown buffer is kept for later calls and is never shrunk.
		System.arraycopy(_audio, 0, mSendAudioBuffer, mFilledSendAudioBuffer, _audio.length);
		mFilledSendAudioBuffer += _audio.length;

		// Fills of 600 and then 500 make 1100, which passes 1024, so all 1100 bytes go out in one
		// unit; a fill of exactly 1024 waits for more.
		if (mFilledSendAudioBuffer > mMaxSendDataSize) {
			try {
				ChunkDataUnit dataUnit = new ChunkDataUnit();
				dataUnit.audioData.data = new byte[mFilledSendAudioBuffer];
				dataUnit.dataType = 3;
				dataUnit.mNextLength = 0;
				dataUnit.audioData.videoMask = 0;
				dataUnit.audioData.curAudioCh = -1;
				dataUnit.audioData.streamSize = mFilledSendAudioBuffer;
				dataUnit.audioData.totalSize = mFilledSendAudioBuffer;
				dataUnit.audioData.customHdrSize = 0;
				dataUnit.audioData.paddingSize = 0;
				System.arraycopy(mSendAudioBuffer, 0, dataUnit.audioData.data, 0, mFilledSendAudioBuffer);
				int sendSize = dataUnit.GetLength();
				byte[] sendBuffer = new byte[sendSize];
				dataUnit.MakePacketData(sendBuffer, sendSize);
				SendStreamData(sendBuffer, sendSize);

				// Reset only after the send path returns. If building the packet throws, the bytes
				// stay and the next call appends after them.
				mFilledSendAudioBuffer = 0;
			} catch (Throwable ignored) {
			}
		}
	}


	@Override
	public boolean startRead() {
		return false;
	}

	/**
	 * Each call builds a new callback object. It finds the slot by handle value, so data from a
	 * handle no longer in m_iRealHandle is dropped.
	 */
	private RealPlayCallBack getRealPlayerCbf() {
		RealPlayCallBack fRealDataCallBack = new RealPlayCallBack() {
			public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {

				int iPlayViewNo = -1;
				for (int i = 0; i < 16; i++) {
					if (m_iRealHandle[i] == iRealHandle) {
						iPlayViewNo = i;
						break;
					}
				}
				if (iPlayViewNo >= 0)
					processRealData(iPlayViewNo, iDataType, pDataBuffer, iDataSize);
			}
		};
		return fRealDataCallBack;
	}

	/**
	 * Matches against m_iPlayBackHandle. Once a slot is reset to -1, data for its old handle finds
	 * no slot and is dropped.
	 */
	private PlaybackCallBack getPlaybackPlayerCbf() {
		PlaybackCallBack fPlayDataCallBack = new PlaybackCallBack() {
			public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize) {
				int iPlayViewNo = -1;
				for (int i = 0; i < 16; i++) {
					if (m_iPlayBackHandle[i] == iPlaybackHandle) {
						iPlayViewNo = i;
						break;
					}
				}
				if (iPlayViewNo >= 0)
					processRealData(iPlayViewNo, iDataType, pDataBuffer, iDataSize);
			}
		};
		return fPlayDataCallBack;
	}

	/**
	 * Only logs the exception type, login ID and handle; it changes no state.
	 */
	private ExceptionCallBack getExceptionCbf() {
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack() {
			public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
				Log.i(TAG, "Exception iType:" + iType + ", iUserID:" + iUserID + ", iHandle:" + iHandle);
			}
		};
		return oExceptionCbf;
	}

	public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize) {
		OneFrame frame = new OneFrame();
		frame.mCh = iPlayViewNo;
		frame.mFrameType = iDataType;
		frame.mData = pDataBuffer;
		frame.mLen = iDataSize;
		frame.mCodecType = 99;
		if (mMultipleDisplayView != null) {
			mMultipleDisplayView[frame.mCh].drawFrame(frame);
		}

		// The display time replaces mSearchTime even when it is null. With no views set, later
		// playback opens therefore find no start time.
		NET_DVR_TIME tm = mMultipleDisplayView != null ? mMultipleDisplayView[frame.mCh].getDisplayTime() : null;
		mSearchTime = tm;
		if (tm != null)
			mListener.recvDateTime(tm.dwYear * 10000 + tm.dwMonth * 100 + tm.dwDay , tm.dwHour *10000 + tm.dwMinute * 100 + tm.dwSecond);
	}

	public void setDisplayView(DisplayView dv) {
		mDisplayView = dv;
	}

	/**
	 * Indexed by slot 0 to 15 in processRealData, cleanConnection and the seek thread.
	 */
	public void setMultipleDisplayView(ChannelView[] dv) {
		mMultipleDisplayView = dv;
	}

	/**
	 * Does the same live open as RequestChannelOpen for one slot, but on its own thread and
	 * without the object lock. setCh returns this so it can be chained into start().
	 */
	public class OpenLiveThread extends Thread {
		int i;

		public OpenLiveThread setCh(int ch) {
			i = ch;
			return this;
		}

		@Override
		public void run() {
			NET_DVR_CLIENTINFO clientInfo = new NET_DVR_CLIENTINFO();
			clientInfo.lChannel = m_deviceInfo.byStartChan + i;
			clientInfo.lLinkMode = 0x00;
			if (mSkipFrame) {
				clientInfo.lLinkMode = 0x80000000; // Skip Frame
			}
			clientInfo.sMultiCastIP = null;
			m_iRealHandle[i] = m_oHCNetSDK.NET_DVR_RealPlay_V30(m_sessionID, clientInfo, getRealPlayerCbf(), false);
		}

	}

	/**
	 * Uses mSearchTime as the start time, so it must be non-null when the thread runs.
	 */
	public class OpenPlaybackThread extends Thread {
		int i;

		public OpenPlaybackThread setCh(int ch) {
			i = ch;
			return this;
		}

		@Override
		public void run() {
			NET_DVR_TIME searchEndTime = new NET_DVR_TIME();
			searchEndTime.dwYear = mSearchTime.dwYear;
			searchEndTime.dwMonth = mSearchTime.dwMonth;
			searchEndTime.dwDay = mSearchTime.dwDay;
			searchEndTime.dwHour = mSearchTime.dwHour;
			searchEndTime.dwMinute = 59;
			searchEndTime.dwSecond = 59;
			NET_DVR_FILECOND fileCond = new NET_DVR_FILECOND();
			int fs = m_oHCNetSDK.NET_DVR_FindFile_V30(m_sessionID, fileCond);
			m_oHCNetSDK.NET_DVR_FindClose_V30(fs);
			NET_DVR_PLAYBACK_INFO struPlaybackInfo = null;
			m_iPlayBackHandle[i] = m_oHCNetSDK.NET_DVR_PlayBackByTime(m_sessionID, m_deviceInfo.byStartChan + i, mSearchTime, searchEndTime);
			m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(m_iPlayBackHandle[i], getPlaybackPlayerCbf());
			m_oHCNetSDK.NET_DVR_PlayBackControl_V40(m_iPlayBackHandle[i], 1, null, 0, struPlaybackInfo);
		}
	}

	/**
	 * The value given to setCh goes straight to StopRealPlay as the handle, not as a slot index,
	 * and m_iRealHandle is not updated.
	 */
	public class CloseLiveThread extends Thread {
		int i;

		public CloseLiveThread setCh(int ch) {
			i = ch;
			return this;
		}

		@Override
		public void run() {
			m_oHCNetSDK.NET_DVR_StopRealPlay(i);

		}

	}

	/**
	 * As with CloseLiveThread, the setCh value is passed to the SDK as the playback handle itself,
	 * and m_iPlayBackHandle keeps its entry.
	 */
	public class ClosePlaybackThread extends Thread {
		int i;

		public ClosePlaybackThread setCh(int ch) {
			i = ch;
			return this;
		}

		@Override
		public void run() {
			m_oHCNetSDK.NET_DVR_SetPlayDataCallBack(i, null);
			m_oHCNetSDK.NET_DVR_StopPlayBack(i);

		}

	}

	/**
	 * Scheduled on mHeartbeatTimer; each run sends one heartbeat through RequestHeartBeat.
	 */
	public class SendHeartBeat extends TimerTask {
		@Override
		public void run() {
			RequestHeartBeat();
		}
	}
}
