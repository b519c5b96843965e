// Stand-in for the HCNetSDK device SDK, which can't be had here: speaks its own small protocol over TCP
// with the stand-in device (dvr.HikDevice), one connection for a login and one for each stream, and hands
// each stream's data to its callback as the device sends it.
package com.hikvision.netsdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class HCNetSDK {
	/** Codes the app turns into its "cannot connect to host" and "not authenticated" messages. */
	static final int NET_DVR_NETWORK_FAIL_CONNECT = -268435454, NET_DVR_NOT_LOGGED_IN = -268304383;
	/** Handles and user IDs are unique in the process, as the SDK's state is. */
	private static final AtomicInteger sNextHandle = new AtomicInteger();

	private final Map<Integer, Link> mLogins = new ConcurrentHashMap<>();
	private final Map<Integer, Link> mStreams = new ConcurrentHashMap<>();
	private volatile int mLastError = 0;
	private volatile ExceptionCallBack mExceptionCallBack;

	/** A connection to the device: a login (with its session), or a stream read by its own thread. */
	private class Link extends Thread {
		final Socket socket = new Socket();
		final DataInputStream in;
		final DataOutputStream out;
		int session, userID, handle;
		volatile boolean stopped;
		volatile RealPlayCallBack realPlay;
		volatile PlaybackCallBack playback;

		Link(String address, int port) throws IOException {
			socket.connect(new InetSocketAddress(address, port), 3000);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		/** Sends a stream request; on the device's yes, starts reading the stream. */
		int open(Link login, RealPlayCallBack cbf, String command, int channel, NET_DVR_TIME... times) throws IOException {
			out.writeUTF(command);
			out.writeInt(login.session);
			out.writeInt(channel);
			for (NET_DVR_TIME time : times) {
				for (int part : new int[] { time.dwYear, time.dwMonth, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond })
					out.writeInt(part);
			}
			out.flush();
			int status = in.readInt();
			if (status != 0) {
				socket.close();
				return fail(status);
			}
			userID = login.userID;
			realPlay = cbf;
			handle = sNextHandle.getAndIncrement();
			mStreams.put(handle, this);
			start();
			return handle;
		}

		@Override
		public void run() {
			try {
				while (true) {
					int type = in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					RealPlayCallBack real = realPlay;
					PlaybackCallBack play = playback;
					if (!stopped && real != null)
						real.fRealDataCallBack(handle, type, data, data.length);
					if (!stopped && play != null)
						play.fPlayDataCallBack(handle, type, data, data.length);
				}
			} catch (IOException e) {
				ExceptionCallBack callBack = mExceptionCallBack;
				if (!stopped && callBack != null)
					callBack.fExceptionCallBack(0, userID, handle);
			}
		}

		boolean close() {
			stopped = true;
			try {
				socket.close();
			} catch (IOException ignored) {
			}
			return true;
		}
	}

	public HCNetSDK() {
	}

	private int fail(int error) {
		mLastError = error;
		return -1;
	}

	/**
	 * This stub does nothing here, and other calls work without it. The HCNetSDK needs this call
	 * before any of its other functions.
	 */
	public boolean NET_DVR_Init() {
		return true;
	}

	public boolean NET_DVR_Cleanup() {
		for (Link link : mStreams.values())
			link.close();
		for (int userID : mLogins.keySet())
			NET_DVR_Logout_V30(userID);
		mStreams.clear();
		return true;
	}

	public int NET_DVR_GetLastError() {
		return mLastError;
	}

	public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack cbf) {
		mExceptionCallBack = cbf;
		return true;
	}

	public int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword, NET_DVR_DEVICEINFO_V30 deviceInfo) {
		try {
			Link login = new Link(sDVRIP, wDVRPort);
			login.out.writeUTF("LOGIN");
			login.out.writeUTF(sUserName);
			login.out.writeUTF(sPassword);
			login.out.flush();
			int status = login.in.readInt();
			if (status != 0) {
				login.close();
				return fail(status);
			}
			login.session = login.in.readInt();
			deviceInfo.byChanNum = login.in.readByte();
			deviceInfo.byStartChan = login.in.readByte();
			deviceInfo.byAlarmOutPortNum = login.in.readByte();
			deviceInfo.byIPChanNum = login.in.readByte();
			login.userID = sNextHandle.getAndIncrement();
			mLogins.put(login.userID, login);
			return login.userID;
		} catch (IOException e) {
			return fail(NET_DVR_NETWORK_FAIL_CONNECT);
		}
	}

	public boolean NET_DVR_Logout_V30(int lUserID) {
		Link login = mLogins.remove(lUserID);
		if (login == null)
			return false;
		try {
			login.out.writeUTF("LOGOUT");
			login.out.flush();
			login.in.readInt();
		} catch (IOException ignored) {
		}
		return login.close();
	}

	/** Opens a stream of the user's device; -1 with the last error when the user is not logged in or the device says no. */
	private int openStream(int lUserID, RealPlayCallBack cbf, String command, int channel, NET_DVR_TIME... times) {
		Link login = mLogins.get(lUserID);
		if (login == null)
			return fail(NET_DVR_NOT_LOGGED_IN);
		try {
			return new Link(login.socket.getInetAddress().getHostAddress(), login.socket.getPort()).open(login, cbf, command, channel, times);
		} catch (IOException e) {
			return fail(NET_DVR_NETWORK_FAIL_CONNECT);
		}
	}

	private boolean stopStream(int handle) {
		Link stream = mStreams.remove(handle);
		return stream != null && stream.close();
	}

	public int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack cbf, boolean bBlocked) {
		return openStream(lUserID, cbf, "LIVE", clientInfo.lChannel);
	}

	public boolean NET_DVR_StopRealPlay(int lRealHandle) {
		return stopStream(lRealHandle);
	}

	/** The search condition holds nothing to search by: a logged-in user gets a search handle. */
	public int NET_DVR_FindFile_V30(int lUserID, NET_DVR_FILECOND findCond) {
		return mLogins.containsKey(lUserID) ? sNextHandle.getAndIncrement() : fail(NET_DVR_NOT_LOGGED_IN);
	}

	public boolean NET_DVR_FindClose_V30(int lFindHandle) {
		return lFindHandle >= 0;
	}

	public int NET_DVR_PlayBackByTime(int lUserID, int lChannel, NET_DVR_TIME startTime, NET_DVR_TIME stopTime) {
		return openStream(lUserID, null, "PLAYBACK", lChannel, startTime, stopTime);
	}

	public boolean NET_DVR_SetPlayDataCallBack(int lPlayHandle, PlaybackCallBack cbf) {
		Link stream = mStreams.get(lPlayHandle);
		if (stream != null)
			stream.playback = cbf;
		return stream != null;
	}

	/** Sends the control code (the device knows 1 start, 3 pause, 4 continue) on the stream's connection. */
	public boolean NET_DVR_PlayBackControl_V40(int lPlayHandle, int dwControlCode, byte[] lpInBuffer, int dwInLen, NET_DVR_PLAYBACK_INFO playbackInfo) {
		Link stream = mStreams.get(lPlayHandle);
		if (stream == null)
			return false;
		try {
			stream.out.writeInt(dwControlCode);
			stream.out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean NET_DVR_StopPlayBack(int lPlayHandle) {
		return stopStream(lPlayHandle);
	}
}
