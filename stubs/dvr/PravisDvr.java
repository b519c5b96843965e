// Stands in for a Pravis DVR (the real one can't be had here): a TCP server on loopback speaking the
// byte layouts of the app's network/pravis packet classes, streaming solid-colour H.264 per channel.
// Start: mvn -q compile && mvn -q exec:java -Dexec.mainClass=dvr.PravisDvr -Dexec.args="<port> <user> <password> <channels>"
package dvr;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PravisDvr {
	/** Login answer's result for a wrong user or password; the app maps it to ERR_WRONGPASSWORD. */
	public static final int RESULT_WRONG_PASSWORD = 0xE0000002;
	public static final int WIDTH = 320, HEIGHT = 240;
	/** The main stream's picture size; WIDTH x HEIGHT is the second stream's. */
	public static final int MAIN_WIDTH = 640, MAIN_HEIGHT = 480;
	/** Cameras with PTZ, a bit per channel (camera 2), and the relays the DVR reports. */
	public static final int PTZ_CAMERAS = 0b10, RELAYS = 2;
	/** The open channel answer's result for a logged-in viewer: 0 opens the channels, any other refuses them. */
	public volatile int openResult = 0;

	/** One request as received: its id and body. */
	public static class Request {
		public final int id;
		public final byte[] body;

		Request(int id, byte[] body) {
			this.id = id;
			this.body = body;
		}
	}

	private final String user, password;
	private final int channels;
	private final ServerSocket server;
	private final List<Request> received = new ArrayList<>();
	private final List<Client> clients = new ArrayList<>();
	private final byte[][] frames;
	private final boolean[] relays = new boolean[RELAYS];

	public static void main(String[] args) throws IOException {
		PravisDvr dvr = start(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]));
		System.out.println("Pravis DVR stand-in on 127.0.0.1:" + dvr.port());
	}

	/** Listens on 127.0.0.1:port (0 picks a free port) for a DVR with this user, password and channel count. */
	public static PravisDvr start(int port, String user, String password, int channels) throws IOException {
		PravisDvr dvr = new PravisDvr(port, user, password, channels);
		new Thread(dvr::accept, "PravisDvr").start();
		return dvr;
	}

	private PravisDvr(int port, String user, String password, int channels) throws IOException {
		this.user = user;
		this.password = password;
		this.channels = channels;
		this.frames = new byte[channels][];
		server = new ServerSocket(port, 4, InetAddress.getLoopbackAddress());
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Every request received so far, in order. */
	public synchronized List<Request> received() {
		return new ArrayList<>(received);
	}

	/** Whether the relay (port 0, 1, ...) is switched on. */
	public synchronized boolean relayOn(int port) {
		return relays[port];
	}

	/** Connections that are still open. */
	public synchronized int connections() {
		return clients.size();
	}

	public void stop() throws IOException {
		server.close();
		for (Client client : clientList())
			client.close();
	}

	// Audio: the tone the DVR sends, the codec its two-way answer asks for, and what it heard.
	public static final int MULAW = 0, TONE_HZ = 1000;
	/** The A_CODEC_TYPE number that the two-way answer asks the viewer to send in: G.723.1 unless set. */
	public volatile int twowayCodec = 1;
	private final List<byte[]> heard = new ArrayList<>();

	/** The audio streams the viewer sent, one per media packet. */
	public synchronized List<byte[]> heard() {
		return new ArrayList<>(heard);
	}

	/** A sine tone as 16-bit little-endian mono PCM at 8000 Hz, from sample number from on. */
	public static byte[] tone(int hz, int from, int samples) {
		byte[] pcm = new byte[2 * samples];
		for (int i = 0; i < samples; i++) {
			int v = (int) (8000 * Math.sin(2 * Math.PI * hz * (from + i) / 8000.0));
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		return pcm;
	}

	private synchronized List<Client> clientList() {
		return new ArrayList<>(clients);
	}

	private void accept() {
		try {
			while (true) {
				Client client = new Client(server.accept());
				synchronized (this) {
					clients.add(client);
				}
				new Thread(client::serve, "PravisDvr client").start();
			}
		} catch (IOException closed) {
		}
	}

	/** The channel's picture, encoded once. */
	private synchronized byte[] frame(int ch) {
		if (frames[ch] == null)
			frames[ch] = SolidH264.encode(SolidH264.COLOURS[ch % SolidH264.COLOURS.length], WIDTH, HEIGHT);
		return frames[ch];
	}

	private volatile int type = 1;
	private final Map<Integer, byte[]> mainFrames = new HashMap<>();

	/** Sets the DVR type that the DVR info answer reports (1 unless set); the app offers the stream choice from type 4 on. */
	public PravisDvr type(int type) {
		this.type = type;
		return this;
	}

	/** The channel's main stream picture, encoded once. */
	private synchronized byte[] mainFrame(int ch) {
		return mainFrames.computeIfAbsent(ch, c -> SolidH264.encode(SolidH264.COLOURS[c % SolidH264.COLOURS.length], MAIN_WIDTH, MAIN_HEIGHT));
	}

	/** One connected viewer: reads requests, answers them, and streams its open channels. */
	class Client {
		final Socket socket;
		final OutputStream out;
		boolean loggedIn;
		int open; // mask of the channels being streamed
		int main; // mask of the open channels on the main stream

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		void serve() {
			Thread streamer = new Thread(this::stream, "PravisDvr stream");
			streamer.start();
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[40];
				while (true) {
					in.readFully(header);
					ByteBuffer h = ByteBuffer.wrap(header);
					int id = h.getInt(24);
					byte[] body = new byte[h.getInt(28)];
					in.readFully(body);
					synchronized (PravisDvr.this) {
						received.add(new Request(id, body));
					}
					ByteBuffer b = ByteBuffer.wrap(body);
					switch (id) {
					case 1: login(b); break;
					case 65: dvrInfo(); break;
					case 2: openChannel(b); break;
					case 4: closeChannel(b); break;
					case 256: heartbeat(); break;
					case 6: logout(); return;
					case 3: openAudio(b); break;
					case 5: closeAudio(b); break;
					case 81: twoway(); break;
					case 16: keepAudio(b); break;
					case 32: searchPlayMode(b); break;
					case 513: pauseContinue(b); break;
					case 515: relay(b); break;
					case 0x310: relayInfo(); break;
					}
				}
			} catch (IOException e) {
			} finally {
				close();
				streamer.interrupt();
			}
		}

		/** userID and password each as a 2-byte length (with the terminator) and the bytes. */
		void login(ByteBuffer b) throws IOException {
			String id = string(b);
			b.get(); // encMode
			String pw = string(b);
			loggedIn = id.equals(user) && pw.equals(password);
			send(0xA0000001, ByteBuffer.allocate(12).putInt(loggedIn ? 0 : RESULT_WRONG_PASSWORD).putInt(1).putInt(0).array());
		}

		String string(ByteBuffer b) {
			byte[] s = new byte[b.getShort()];
			b.get(s);
			return new String(s, 0, Math.max(0, s.length - 1), StandardCharsets.ISO_8859_1);
		}

		/** result, product name, package version (DVR type first), camera/audio/sensor counts, ..., ext with the relay count. */
		void dvrInfo() throws IOException {
			ByteBuffer a = ByteBuffer.allocate(4 + 8 + 10 + 3 + 16 + 4 + 4 + 4 + 8);
			a.putInt(loggedIn ? 0 : RESULT_WRONG_PASSWORD);
			a.put("PRAVIS\0\0".getBytes(StandardCharsets.ISO_8859_1));
			a.put(new byte[] { (byte) type, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
			a.put((byte) channels).put((byte) channels).put((byte) channels);
			a.putInt(PTZ_CAMERAS).putInt(0).putInt(0).putInt(0); // PTZ, audio, live covert, search covert
			a.put(new byte[4]); // video signal type, date/time formats
			a.putInt(0); // video loss
			a.putInt(8).putInt(0).putInt(RELAYS); // ext length, reserved, relay count
			send(0xA0000041, a.array());
		}

		/** Relay command 0x204 + 2 * port switches the port's relay on, 0x205 + 2 * port off. */
		void relay(ByteBuffer b) {
			int cmd = b.getInt(0) - 0x204;
			if (cmd >= 0 && cmd < 2 * RELAYS)
				synchronized (PravisDvr.this) {
					relays[cmd / 2] = cmd % 2 == 0;
				}
		}

		/** Configuration XML answer (size, XML, ext length) with the relay states, to the relay info request. */
		void relayInfo() throws IOException {
			StringBuilder xml = new StringBuilder("<pravis_device seqid=\"1\"><config command=\"dev_sensor\" type=\"get\">");
			for (int port = 0; port < RELAYS; port++)
				xml.append("<relay no=\"").append(port + 1).append("\" state=\"").append(relayOn(port) ? "on" : "off").append("\"/>");
			byte[] data = xml.append("</config></pravis_device>").toString().getBytes(StandardCharsets.UTF_8);
			send(0xA0000310, ByteBuffer.allocate(8 + data.length).putInt(data.length).put(data).putInt(0).array());
		}

		void heartbeat() throws IOException {
			send(0xA0000100, new byte[0]);
		}

		void logout() {
			close();
		}

		/**
		 * Channel masks come as main stream (low 16 bits) and second stream (high 16 bits). Each
		 * newly opened channel gets its video property before its frames.
		 */
		void openChannel(ByteBuffer b) throws IOException {
			int mask = b.getInt(0);
			int result = loggedIn ? openResult : RESULT_WRONG_PASSWORD;
			send(0xA0000002, ByteBuffer.allocate(12).putInt(result).putInt(mask).putInt(0).array());
			int opened = result == 0 ? (mask | mask >>> 16) & 0xFFFF & ((1 << channels) - 1) : 0;
			int changed = streams(mask, opened);
			for (int ch = 0; ch < channels; ch++)
				if (((opened & ~open | changed) & (1 << ch)) != 0)
					sendVideoProperty(ch);
			synchronized (this) {
				open |= opened;
			}
		}

		/**
		 * A channel asked for with its main stream bit alone gets the main stream, with its second
		 * stream bit the second stream. Returns the open channels whose stream changed: their
		 * property goes out again with the other size.
		 */
		synchronized int streams(int mask, int opened) {
			int was = main;
			main = main & ~opened | opened & ~(mask >>> 16);
			return (was ^ main) & open;
		}

		synchronized boolean main(int ch) {
			return (main & (1 << ch)) != 0;
		}

		void closeChannel(ByteBuffer b) throws IOException {
			int mask = b.getInt(0);
			synchronized (this) {
				open &= ~((mask | mask >>> 16) & 0xFFFF);
			}
			send(0xA0000004, ByteBuffer.allocate(12).putInt(0).putInt(mask).putInt(0).array());
		}

		/** Five frames a second on every open channel, each an I-frame with its time. */
		void stream() {
			try {
				while (!socket.isClosed()) {
					int mask;
					synchronized (this) {
						mask = paused ? 0 : open;
					}
					for (int ch = 0; ch < channels; ch++)
						if ((mask & (1 << ch)) != 0)
							sendFrame(ch);
					Thread.sleep(200);
				}
			} catch (IOException | InterruptedException e) {
			}
		}

		/** Media data (id 16): data type 0, next length, then the video property: codec 1 is H.264. */
		void sendVideoProperty(int ch) throws IOException {
			ByteBuffer p = ByteBuffer.allocate(5 + 145);
			p.put((byte) 0).putInt(0);
			p.put((byte) 1).put((byte) ch).putInt(0).putShort((short) (main(ch) ? MAIN_WIDTH : WIDTH)).putShort((short) (main(ch) ? MAIN_HEIGHT : HEIGHT));
			p.put((byte) 5).put((byte) 1).put((byte) 0); // fps, gop, qp
			byte[] title = new byte[128];
			byte[] name = String.format("CAM%02d", ch + 1).getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(name, 0, title, 0, name.length);
			p.put(title).putInt(0);
			send(16, p.array());
		}

		/** Media data (id 16): data type 2, next length, then the video data with the frame. */
		void sendFrame(int ch) throws IOException {
			byte[] stream = main(ch) ? mainFrame(ch) : frame(ch);
			ByteBuffer d = ByteBuffer.allocate(5 + 63 + stream.length);
			d.put((byte) 2).putInt(0);
			d.put(time());
			d.put((byte) ch).put((byte) 0).putInt(stream.length).putInt(stream.length).putInt(0); // I-frame
			d.put(new byte[16]).putLong(0).putLong(0).put((byte) 0).putInt(0).putInt(0);
			d.put(stream);
			send(16, d.array());
		}

		/** The 8-byte packed time: flags, bias, milliseconds, second, minute, hour, day, month, year. */
		byte[] time() {
			LocalDateTime t = playAt != null ? recordingTime() : LocalDateTime.now();
			int ms = t.getNano() / 1000000, hour = t.getHour(), year = t.getYear();
			return new byte[] { 0x40, 0, (byte) ms, (byte) ((ms >> 8) & 3 | t.getSecond() << 2),
					(byte) (t.getMinute() | (hour & 3) << 6), (byte) (hour >> 2 | t.getDayOfMonth() << 3),
					(byte) (t.getMonthValue() | year << 4), (byte) (year >> 4) };
		}

		// The recording being played back: where it was at mark, which way (1 forward, 2 backward),
		// how fast, and whether it is paused; playAt is null until a search.
		LocalDateTime playAt;
		long mark;
		int playMode, speed;
		boolean paused;

		/**
		 * Search (id 32): play mode, speed, search mode, the packed time to play from. Hours, minutes
		 * and seconds are added on, so a field past its range rolls over.
		 */
		void searchPlayMode(ByteBuffer b) throws IOException {
			byte[] t = new byte[8];
			b.position(3);
			b.get(t);
			synchronized (this) {
				playAt = LocalDateTime.of((t[6] >> 4 & 15) | t[7] << 4, t[6] & 15, t[5] >> 3 & 31, 0, 0)
						.plusHours((t[4] >> 6 & 3) | (t[5] & 7) << 2).plusMinutes(t[4] & 63).plusSeconds(t[3] >> 2 & 63);
				mark = System.nanoTime();
				playMode = b.get(0);
				speed = b.get(1);
				paused = false;
			}
			send(0xA0000020, ByteBuffer.allocate(4).putInt(0).array());
		}

		/** Pause/continue (id 513): 0 pauses the recording (nothing is sent), 1 continues it. */
		void pauseContinue(ByteBuffer b) throws IOException {
			synchronized (this) {
				if (playAt != null)
					playAt = recordingTime();
				mark = System.nanoTime();
				paused = b.get(0) == 0;
			}
			send(0xA0000201, new byte[0]);
		}

		/** The recording's time now: from playAt, run forward or backward at the speed unless paused. */
		synchronized LocalDateTime recordingTime() {
			long run = paused ? 0 : (System.nanoTime() - mark) * speed;
			return playMode == 2 ? playAt.minusNanos(run) : playAt.plusNanos(run);
		}

		/** The 40-byte header (endian, reserved, header length, token, id, length, seq, reserved) and the body. */
		void send(int id, byte[] body) throws IOException {
			ByteBuffer h = ByteBuffer.allocate(40);
			h.put((byte) 1).put(new byte[3]).putInt(40).put("PSPROTOCOL".getBytes(StandardCharsets.ISO_8859_1)).put(new byte[6]);
			h.putInt(id).putInt(body.length).putInt(0).putInt(0);
			synchronized (out) {
				out.write(h.array());
				out.write(body);
				out.flush();
			}
		}

		// Audio: a mu-law tone on the open audio channels, the two-way answer, and the viewer's audio.
		int audio; // mask of the channels whose audio is sent
		Thread speaker;

		/** Open audio: the channel mask; answers, sends the audio property and streams the tone. */
		void openAudio(ByteBuffer b) throws IOException {
			synchronized (this) {
				audio = b.getInt(0);
			}
			send(0xA0000003, ByteBuffer.allocate(4).putInt(0).array());
			// Media data: data type 1, next length, codec, max and current audio channel, rate, bits, channels, padding
			ByteBuffer p = ByteBuffer.allocate(5 + 13);
			p.put((byte) 1).putInt(0).put((byte) MULAW).put((byte) channels).put((byte) Integer.numberOfTrailingZeros(audio));
			p.putInt(8000).put((byte) 16).put((byte) 1).putInt(0);
			send(16, p.array());
			if (speaker == null) {
				speaker = new Thread(this::speak, "PravisDvr audio");
				speaker.start();
			}
		}

		void closeAudio(ByteBuffer b) {
			synchronized (this) {
				audio &= ~b.getInt(0);
			}
		}

		/** 100 ms of the tone in mu-law every 100 ms while audio is open: data type 3, next length, audio data. */
		void speak() {
			com.caldarel.library.AudioCodec codec = new com.caldarel.library.AudioCodec();
			long encoder = codec.createAudioEncoder(MULAW);
			try {
				for (int at = 0; !socket.isClosed(); at += 800) {
					int mask;
					synchronized (this) {
						mask = audio;
					}
					if (mask != 0) {
						byte[] pcm = tone(TONE_HZ, at, 800);
						byte[] stream = codec.encodeAudio(encoder, pcm, pcm.length);
						ByteBuffer d = ByteBuffer.allocate(5 + 29 + stream.length);
						d.put((byte) 3).putInt(0).put(time()).putInt(mask).put((byte) Integer.numberOfTrailingZeros(mask));
						d.putInt(stream.length).putInt(stream.length).putInt(0).putInt(0).put(stream);
						send(16, d.array());
					}
					Thread.sleep(100);
				}
			} catch (IOException | InterruptedException e) {
			} finally {
				codec.destroyAudioEncoder(encoder);
			}
		}

		/** Two-way request (start byte, ext length): the answer asks for twowayCodec, 16 bits, 8000 Hz. */
		void twoway() throws IOException {
			send(0xA0000051, ByteBuffer.allocate(20).putInt(0).putInt(12).putInt(twowayCodec).putInt(16).putInt(8000).array());
		}

		/** The viewer's media data (type 3): time, video mask, channel, sizes, then the audio stream, kept. */
		void keepAudio(ByteBuffer b) {
			if (b.get(0) != 3)
				return;
			b.position(5 + 8 + 4 + 1);
			byte[] stream = new byte[b.getInt()];
			b.getInt();
			int skip = b.getInt() + b.getInt();
			b.position(b.position() + skip);
			b.get(stream);
			synchronized (PravisDvr.this) {
				heard.add(stream);
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
			synchronized (PravisDvr.this) {
				clients.remove(this);
			}
		}
	}
}
