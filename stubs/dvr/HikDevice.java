// Stand-in for a HiKVision DVR, which can't be had here: serves the HCNetSDK stand-in's own protocol on
// loopback. Login checks user and password and reports channels and start channel; live and playback-by-time
// streams send a header with the picture size, then frames of a time and a solid-colour H.264 picture.
// Start: mvn -q compile && mvn -q exec:java -Dexec.mainClass=dvr.HikDevice -Dexec.args="8000 admin 1234 4 1"
package dvr;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class HikDevice implements Closeable {
	/** Error codes, as the app turns them into messages. */
	public static final int ERR_WRONGPASSWORD = -268369917, ERR_NOTAUTHENTICATION = -268304383, ERR_INVALIDCHANNEL = -268238847;
	/** Data types of a stream: the header, then the frames. */
	public static final int SYSHEAD = 1, STREAMDATA = 2;
	/** Playback control codes: start, pause, continue. */
	public static final int PLAYSTART = 1, PLAYPAUSE = 3, PLAYRESTART = 4;
	public static final int WIDTH = 64, HEIGHT = 48, FRAME_MS = 200;

	private final ServerSocket mServer;
	private final String mUser, mPassword;
	private final int mChannels, mStartChannel;
	private final Set<Integer> mSessions = ConcurrentHashMap.newKeySet();
	private final AtomicInteger mNextSession = new AtomicInteger(1);
	private final List<Socket> mClients = new CopyOnWriteArrayList<>();

	public HikDevice(int port, String user, String password, int channels, int startChannel) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		mUser = user;
		mPassword = password;
		mChannels = channels;
		mStartChannel = startChannel;
		new Thread(this::accept, "HikDevice").start();
	}

	public static void main(String[] args) throws IOException {
		HikDevice device = new HikDevice(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]), Integer.parseInt(args[4]));
		System.out.println("HikDevice on 127.0.0.1:" + device.getPort());
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		mServer.close();
		for (Socket client : mClients)
			client.close();
	}

	private void accept() {
		try {
			while (true) {
				Socket client = mServer.accept();
				mClients.add(client);
				new Thread(() -> serve(client), "HikDevice client").start();
			}
		} catch (IOException closed) {
		}
	}

	/** One connection: a login session (commands until logout), or one stream. */
	private void serve(Socket client) {
		int session = 0;
		try (client) {
			DataInputStream in = new DataInputStream(client.getInputStream());
			DataOutputStream out = new DataOutputStream(client.getOutputStream());
			while (true) {
				String command = in.readUTF();
				if (command.equals("LOGIN")) {
					boolean ok = in.readUTF().equals(mUser) & in.readUTF().equals(mPassword);
					out.writeInt(ok ? 0 : ERR_WRONGPASSWORD);
					if (ok) {
						session = mNextSession.getAndIncrement();
						mSessions.add(session);
						out.writeInt(session);
						out.write(new byte[] { (byte) mChannels, (byte) mStartChannel, 0, 0 });
					}
				} else if (command.equals("LOGOUT")) {
					mSessions.remove(session);
					out.writeInt(0);
				} else {
					int status = mSessions.contains(in.readInt()) ? 0 : ERR_NOTAUTHENTICATION;
					int channel = in.readInt() - mStartChannel;
					if (status == 0 && (channel < 0 || channel >= mChannels))
						status = ERR_INVALIDCHANNEL;
					boolean live = command.equals("LIVE");
					LocalDateTime start = live ? null : readTime(in), stop = live ? null : readTime(in);
					out.writeInt(status);
					out.flush();
					if (status == 0)
						stream(in, out, channel, start, stop);
					return;
				}
				out.flush();
			}
		} catch (IOException | InterruptedException | RuntimeException gone) {
		} finally {
			mSessions.remove(session);
			mClients.remove(client);
		}
	}

	/** Live (start null) streams the device's clock at once; playback waits for PLAYSTART and runs to stop. */
	private void stream(DataInputStream in, DataOutputStream out, int channel, LocalDateTime start, LocalDateTime stop) throws IOException, InterruptedException {
		byte[] picture = SolidH264.encode(SolidH264.COLOURS[channel], WIDTH, HEIGHT);
		boolean playing = start == null, header = false;
		for (LocalDateTime time = start; stop == null || !time.isAfter(stop); ) {
			while (!playing || in.available() >= 4) {
				int code = in.readInt();
				if (code == PLAYPAUSE)
					playing = false;
				else if (code == PLAYSTART || code == PLAYRESTART)
					playing = true;
			}
			if (!header) {
				send(out, SYSHEAD, ByteBuffer.allocate(8).putInt(WIDTH).putInt(HEIGHT).array());
				header = true;
			}
			LocalDateTime at = start == null ? LocalDateTime.now() : time;
			ByteBuffer frame = ByteBuffer.allocate(7 + picture.length).putShort((short) at.getYear());
			frame.put((byte) at.getMonthValue()).put((byte) at.getDayOfMonth()).put((byte) at.getHour());
			send(out, STREAMDATA, frame.put((byte) at.getMinute()).put((byte) at.getSecond()).put(picture).array());
			Thread.sleep(FRAME_MS);
			if (start != null)
				time = time.plusNanos(FRAME_MS * 1000000L);
		}
	}

	private static void send(DataOutputStream out, int type, byte[] data) throws IOException {
		out.writeInt(type);
		out.writeInt(data.length);
		out.write(data);
		out.flush();
	}

	/** Year, month, day, hour, minute, second; out-of-range parts carry over, as a minute of -1. */
	private static LocalDateTime readTime(DataInputStream in) throws IOException {
		LocalDateTime date = LocalDateTime.of(in.readInt(), in.readInt(), in.readInt(), 0, 0);
		return date.plusHours(in.readInt()).plusMinutes(in.readInt()).plusSeconds(in.readInt());
	}
}
