// Stands in for a Win4Net DVR (can't be had here): serves the command socket, and the live and playback
// sockets it hands out, on loopback, with the byte layouts of com.caldarel.library.network.win4net.
// Start: mvn -q compile exec:java -Dexec.mainClass=dvr.Win4NetDvr -Dexec.arguments=PORT,USER,PASSWORD,CHANNELS
package dvr;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Win4NetDvr implements Closeable {
	static final int LIVE = 1, PLAYBACK = 2, AUTH = 8, INFO = 9, SEARCH = 10;
	static final int WIDTH = 176, HEIGHT = 144;
	/** The recording keeps one GOP a second, of this many frames. */
	public int gopFrames = 2;
	/** Whether the live and playback ports handed out are of listeners already closed. */
	public volatile boolean refuseStreams;
	static final int LIVE_FRAME_MS = 200;

	final String user, password;
	final int channels;
	final ServerSocket server;
	/** Per channel, the DVR time (seconds) its recording runs from, up to now; -1 for none. */
	final long[] since = new long[16];
	final byte[][] pictures = new byte[16][];
	final List<Closeable> opened = Collections.synchronizedList(new ArrayList<Closeable>());
	/** What the DVR was asked, one line a request. */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	boolean verbose;

	public Win4NetDvr(String user, String password, int channels, int port) throws IOException {
		this.user = user;
		this.password = password;
		this.channels = channels;
		Arrays.fill(since, -1);
		for (int ch = 0; ch < channels; ch++)
			pictures[ch] = SolidH264.encode(SolidH264.COLOURS[ch], WIDTH, HEIGHT);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		opened.add(server);
		start(() -> {
			while (!server.isClosed()) {
				Socket socket = server.accept();
				start(() -> new Session(socket).serve());
			}
		});
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Channel ch records from the DVR time from (seconds) on. */
	public void record(int ch, long from) {
		since[ch] = from;
	}

	/** The DVR's clock: its wall time in seconds, counted as if it were UTC, as the app reads its times. */
	public static long clock() {
		return LocalDateTime.now().toEpochSecond(ZoneOffset.UTC);
	}

	public static void main(String[] args) throws Exception {
		Win4NetDvr dvr = new Win4NetDvr(args[1], args[2], Integer.parseInt(args[3]), Integer.parseInt(args[0]));
		for (int ch = 0; ch < dvr.channels; ch++)
			dvr.record(ch, clock() - 24 * 3600);
		dvr.verbose = true;
		System.out.println("Win4Net DVR on 127.0.0.1:" + dvr.port() + ", " + dvr.channels + " channels recorded for 24 hours");
		Thread.currentThread().join();
	}

	@Override
	public void close() {
		synchronized (opened) {
			for (Closeable c : opened)
				try {
					c.close();
				} catch (IOException e) {
				}
		}
	}

	interface Job {
		void run() throws Exception;
	}

	void start(Job job) {
		Thread thread = new Thread(() -> {
			try {
				job.run();
			} catch (Exception e) {
				// a closed socket ends its thread
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	void note(String line) {
		log.add(line);
		if (verbose)
			System.out.println(line);
	}

	/** Seconds channel ch recorded between from and to. */
	long recorded(int ch, long from, long to) {
		if (ch >= channels || since[ch] < 0)
			return 0;
		return Math.max(0, Math.min(to, clock() + 1) - Math.max(from, since[ch]));
	}

	long anyRecorded(long from, long to) {
		long seconds = 0;
		for (int ch = 0; ch < channels; ch++)
			seconds += recorded(ch, from, to);
		return seconds;
	}

	static long seconds(int year, int month, int day, int hour) {
		return LocalDateTime.of(year, month, day, hour, 0).toEpochSecond(ZoneOffset.UTC);
	}

	/** One client: its command socket, and the live and playback sockets handed out to it. */
	class Session {
		final Socket command;
		Socket playback;
		int liveSet;
		/** The hour playback was set up in, that the GOP numbers count from. */
		long playHour = -1;
		final long[] lastFrame = new long[16];

		Session(Socket command) {
			this.command = command;
			opened.add(command);
		}

		void serve() throws Exception {
			DataInputStream in = new DataInputStream(command.getInputStream());
			OutputStream out = command.getOutputStream();
			if (!login(in, out))
				return;
			while (true) {
				int[] head = readHead(in);
				ByteBuffer body = readBody(in, head[2]);
				int obj = head[0], cmd = head[1];
				if (obj == INFO && cmd == 0x21) {
					send(out, INFO, 0x21, status());
				} else if ((obj == LIVE || obj == PLAYBACK) && cmd == 1) {
					ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
					opened.add(listener);
					note((obj == LIVE ? "live" : "playback") + " port");
					start(() -> data(obj, listener));
					if (refuseStreams)
						listener.close();
					send(out, obj, 1, ByteBuffer.allocate(4).putShort((short) 1).putShort((short) listener.getLocalPort()));
				} else if (obj == LIVE && cmd == 2) {
					liveSet = body.getInt();
					note("live setup " + Integer.toHexString(liveSet));
					send(out, LIVE, 2, ByteBuffer.allocate(2).putShort((short) 1));
				} else if (obj == LIVE && cmd == 3) {
					note("live start");
					send(out, LIVE, 3, ByteBuffer.allocate(2).putShort((short) 1));
				} else if (obj == PLAYBACK && (cmd == 2 || cmd == 3)) {
					int set = body.getInt();
					if (cmd == 2)
						body.getShort();
					int year = body.getShort(), month = body.get(), day = body.get(), hour = body.get();
					playHour = seconds(year, month, day, hour);
					note("playback " + (cmd == 2 ? "setup " : "start ") + Integer.toHexString(set) + " "
							+ LocalDateTime.ofEpochSecond(playHour + 60 * body.get() + body.get(), 0, ZoneOffset.UTC));
					send(out, PLAYBACK, cmd, ByteBuffer.allocate(2).putShort((short) 1));
				} else if (obj == PLAYBACK && cmd == 7) {
					note("playback close");
					if (playback != null)
						playback.close();
					send(out, PLAYBACK, 7, ByteBuffer.allocate(2).putShort((short) 1));
				} else if (obj == SEARCH) {
					send(out, SEARCH, cmd, search(cmd, body));
				}
			}
		}

		/** The DVR status: result, versions and disk (left 0), channels, time, relays, PTZ, camera count. */
		ByteBuffer status() {
			LocalDateTime now = LocalDateTime.now();
			ByteBuffer b = ByteBuffer.allocate(130).putShort((short) 1).put((byte) 0);
			b.position(b.position() + 48);
			b.putShort((short) ((1 << channels) - 1));
			b.position(b.position() + 2 * 16);
			b.putShort((short) now.getYear()).put((byte) now.getMonthValue()).put((byte) now.getDayOfMonth())
					.put((byte) now.getHour()).put((byte) now.getMinute()).put((byte) now.getSecond());
			b.position(b.position() + 4 * 5);
			return b.put((byte) 0).put((byte) channels).position(130);
		}

		/** Asks for the user data, checks it and answers the result. */
		boolean login(DataInputStream in, OutputStream out) throws IOException {
			send(out, AUTH, 1, ByteBuffer.allocate(0));
			int[] head = readHead(in);
			ByteBuffer body = readBody(in, head[2]);
			boolean ok = head[0] == AUTH && head[1] == 1 && user.equals(text(body, 32)) && password.equals(text(body, 32));
			note("login " + (ok ? "ok" : "refused"));
			send(out, AUTH, 2, ByteBuffer.allocate(3).putShort((short) (ok ? 1 : 0)).put((byte) 0));
			return ok;
		}

		/** Accepts the live or playback socket handed out, logs it in and answers its frame requests. */
		void data(int obj, ServerSocket listener) throws Exception {
			Socket socket = listener.accept();
			listener.close();
			opened.add(socket);
			if (obj == PLAYBACK)
				playback = socket;
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			if (!login(in, out))
				return;
			while (true) {
				int[] head = readHead(in);
				ByteBuffer body = readBody(in, head[2]);
				int ch = body.get() - 1, frame = body.get(), gop = body.getShort();
				if (obj == LIVE && head[1] == 8)
					send(out, LIVE, 8, live(ch));
				else if (obj == PLAYBACK && head[1] == 17)
					send(out, PLAYBACK, 17, played(ch, frame, gop));
			}
		}

		/** The live answer: the channel's picture now, or an error for a channel not set up. */
		ByteBuffer live(int ch) throws InterruptedException {
			if (ch < 0 || ch >= channels || (liveSet & 1 << ch) == 0)
				return ByteBuffer.allocate(6).putShort((short) 0).put((byte) (ch + 1)).put((byte) 0).putShort((short) 0);
			pace(ch, LIVE_FRAME_MS);
			byte[] picture = pictures[ch];
			// frame type 0 (I), codec 2 (H.264); then start code, channel, frame, end mark, size, time, tick
			ByteBuffer b = ByteBuffer.allocate(22 + picture.length).putShort((short) 1).put((byte) (ch + 1)).put((byte) 0)
					.putShort((short) 2);
			b.put((byte) 0).put((byte) ch).put((byte) 0).put((byte) 0).putInt(picture.length).putInt((int) clock()).putInt(0);
			return b.put(picture);
		}

		/**
		 * Frame (from 1) of GOP (from 1) of the channel's recording in the hour set up; the GOP's first
		 * frame comes after its header. Past the recording, an error.
		 */
		ByteBuffer played(int ch, int frame, int gop) throws InterruptedException {
			long first = ch < 0 || ch >= channels || since[ch] < 0 || playHour < 0 ? -1 : Math.max(playHour, since[ch]);
			long time = first + gop - 1;
			if (first < 0 || gop < 1 || time > clock() || frame < 1 || frame > gopFrames)
				return ByteBuffer.allocate(6).putShort((short) 0).put((byte) (ch + 1)).put((byte) frame).putShort((short) gop);
			pace(ch, 1000 / gopFrames);
			byte[] picture = pictures[ch];
			ByteBuffer b = ByteBuffer.allocate(6 + 254 + picture.length).putShort((short) 1).put((byte) (ch + 1))
					.put((byte) frame).putShort((short) gop);
			if (frame == 1) {
				b.putInt(ch).putInt(ch).putInt(gopFrames * picture.length).putInt((int) time).putInt(0).putInt((int) time + 1)
						.putInt(0).putInt((int) time).putInt(picture.length);
				b.position(b.position() + 20);	// event
				b.putInt(0).putInt(0).putInt(0).putInt(gopFrames).putInt(0).putInt(0);
				for (int i = 0; i < 30; i++)
					b.putInt(i < gopFrames ? (i + 1) * picture.length : 0);
				b.put(String.format("CAM%-18d", ch + 1).getBytes(StandardCharsets.US_ASCII));
				b.put((byte) 0).put((byte) 0).put((byte) 0);
				// ticks (1/29.97 s) each frame comes after the one before; the first starts the GOP
				for (int i = 0; i < 30; i++)
					b.put((byte) (i > 0 && i < gopFrames ? 30 / gopFrames : 0));
			}
			return b.put(picture);
		}

		/** Waits until the channel's next frame is due. */
		void pace(int ch, long ms) throws InterruptedException {
			long wait = lastFrame[ch] + ms - System.currentTimeMillis();
			if (wait > 0)
				Thread.sleep(wait);
			lastFrame[ch] = System.currentTimeMillis();
		}

		/** The answers to the year index, year, month, day and hour searches, from the recording. */
		ByteBuffer search(int cmd, ByteBuffer q) {
			int ch = cmd == 3 ? q.get() : 0;
			int yearIndex = cmd == 5 ? 0 : q.getShort(), year = q.getShort();
			if (cmd == 5) {
				note("search year index " + year);
				return ByteBuffer.allocate(8).putShort((short) (anyRecorded(seconds(year, 1, 1, 0), seconds(year + 1, 1, 1, 0)) > 0 ? 1 : 0))
						.putShort((short) year).putShort((short) 1).putShort((short) 0);
			}
			if (cmd == 1) {
				int months = 0;
				for (int m = 1; m <= 12; m++)
					if (anyRecorded(seconds(year, m, 1, 0), seconds(m == 12 ? year + 1 : year, m % 12 + 1, 1, 0)) > 0)
						months |= 1 << (m - 1);
				note("search year " + year);
				return ByteBuffer.allocate(12).putShort((short) (months != 0 ? 1 : 0)).putShort((short) yearIndex)
						.putShort((short) year).putShort((short) months).putInt(0);
			}
			int month = cmd == 2 ? q.getShort() : q.get();
			if (cmd == 2) {
				int days = 0;
				for (int d = 1; d <= LocalDate.of(year, month, 1).lengthOfMonth(); d++)
					if (anyRecorded(seconds(year, month, d, 0), seconds(year, month, d, 0) + 86400) > 0)
						days |= 1 << (d - 1);
				note("search month " + year + "-" + month);
				return ByteBuffer.allocate(12).putShort((short) (days != 0 ? 1 : 0)).putShort((short) yearIndex)
						.putShort((short) year).putShort((short) month).putInt(days);
			}
			int day = q.get();
			if (cmd == 3) {
				int hours = 0;
				ByteBuffer sizes = ByteBuffer.allocate(24 * 8);
				for (int h = 0; h < 24; h++) {
					long recorded = recorded(ch, seconds(year, month, day, h), seconds(year, month, day, h) + 3600);
					hours |= recorded > 0 ? 1 << h : 0;
					sizes.putLong(recorded * gopFrames * (ch < channels ? pictures[ch].length : 0));
				}
				note("search day ch " + ch + " " + LocalDate.of(year, month, day));
				return ByteBuffer.allocate(29 + 24 * 8).putShort((short) (hours != 0 ? 1 : 0)).put((byte) ch)
						.putShort((short) yearIndex).putShort((short) year).put((byte) month).put((byte) day)
						.putInt(hours).putInt(hours).putInt(0).putInt(0).putInt(0).put(sizes.array());
			}
			int hour = q.get(), set = q.getInt();
			ch = Integer.numberOfTrailingZeros(set);
			long from = seconds(year, month, day, hour);
			int count = (int) recorded(ch, from, from + 3600);
			long first = count > 0 ? Math.max(from, since[ch]) : from;
			note("search hour ch " + ch + " " + LocalDateTime.of(year, month, day, hour, 0));
			ByteBuffer b = ByteBuffer.allocate(18 + 24 * count).putShort((short) (count > 0 ? 1 : 0)).putShort((short) yearIndex)
					.putShort((short) year).put((byte) month).put((byte) day).put((byte) hour).putInt(set).put((byte) ch)
					.putInt(24 * count);
			// an I-frame index entry: GOP size at +4, start time at +8
			for (int i = 0; i < count; i++)
				b.putInt(0).putInt(gopFrames * pictures[ch].length).putInt((int) (first + i)).putInt(0).putLong(0);
			return b;
		}
	}

	static String text(ByteBuffer body, int size) {
		byte[] bytes = new byte[size];
		body.get(bytes);
		return new String(bytes, StandardCharsets.US_ASCII).replace("\0", "");
	}

	/** The object, command and body length of the next packet. */
	static int[] readHead(DataInputStream in) throws IOException {
		byte[] head = new byte[17];
		in.readFully(head);
		if (head[0] != 'R' || head[1] != 'I' || head[2] != 'F' || head[3] != 'A')
			throw new IOException("not a RIFA packet");
		ByteBuffer b = ByteBuffer.wrap(head, 5, 12);
		int length = b.getInt(), major = b.getInt();
		return new int[] { major >> 24 & 0x3f, major >> 16 & 0x3f, length };
	}

	static ByteBuffer readBody(DataInputStream in, int length) throws IOException {
		byte[] body = new byte[length];
		in.readFully(body);
		return ByteBuffer.wrap(body);
	}

	/** An answer: the header (network flag, object, command) and the body written so far. */
	static void send(OutputStream out, int obj, int cmd, ByteBuffer body) throws IOException {
		body.flip();
		ByteBuffer b = ByteBuffer.allocate(17 + body.remaining());
		b.put("RIFA\0".getBytes(StandardCharsets.US_ASCII)).putInt(body.remaining())
				.putInt(0x80000000 | obj << 24 | cmd << 16).putInt(0).put(body);
		synchronized (out) {
			out.write(b.array());
			out.flush();
		}
	}
}
