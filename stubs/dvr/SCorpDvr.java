// Stands in for an SCorp DVR (the real one can't be had here): a loopback TCP server speaking the
// packets of com.caldarel.library.network.scorp, sending each open channel JPEG pictures of one
// solid colour. Start: java dvr.SCorpDvr PORT USER PASSWORD CAMERAS
package dvr;

import com.caldarel.library.network.scorp.HeaderPacket;
import com.caldarel.library.network.scorp.PacketIdentifier;
import com.caldarel.library.util.ByteArrayUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class SCorpDvr implements AutoCloseable {
	static final int OK = 1, NOT_REGISTERED = 0xF0010001, WRONG_PASSWORD = 0xF0010003, NOT_AUTHENTICATED = 0xF0020001,
			INVALID_CHANNEL = 0xF0030001;

	private final ServerSocket server;
	private final String user, password;
	private final byte[][] jpegs;

	public SCorpDvr(int port, String user, String password, int cameras) throws IOException {
		this.user = user;
		this.password = password;
		jpegs = new byte[cameras][];
		for (int ch = 0; ch < cameras; ch++) {
			BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = image.createGraphics();
			graphics.setColor(new Color(SolidH264.COLOURS[ch]));
			graphics.fillRect(0, 0, 160, 120);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", out);
			jpegs[ch] = out.toByteArray();
		}
		server = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try {
				while (true) {
					Socket client = server.accept();
					new Thread(() -> serve(client)).start();
				}
			} catch (IOException closed) {
			}
		}).start();
	}

	public int port() {
		return server.getLocalPort();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket client) {
		boolean[] open = new boolean[jpegs.length];
		boolean loggedIn = false;
		try (Socket socket = client; OutputStream out = socket.getOutputStream()) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			new Thread(() -> stream(socket, out, open)).start();
			HeaderPacket header = new HeaderPacket();
			byte[] head = new byte[header.GetLength()];
			while (!server.isClosed()) {
				in.readFully(head);
				header.ParseData(head);
				byte[] data = new byte[header._AppendedDataLen];
				in.readFully(data);
				int id = header._Protocol_ID;
				if (id == PacketIdentifier.ID_REQ_HEARTBEAT) {
					send(out, PacketIdentifier.ID_ANS_HEARTBEAT, OK);
				} else if (id == PacketIdentifier.ID_REQ_LOGIN) {
					// user length, user, password length, password, OEM byte
					int userLen = ByteArrayUtil.byteArrayToShort(data, 0);
					String name = new String(data, 2, userLen, "ISO-8859-1");
					int passLen = ByteArrayUtil.byteArrayToShort(data, 2 + userLen);
					String pass = new String(data, 4 + userLen, passLen, "ISO-8859-1");
					loggedIn = name.equals(user) && pass.equals(password);
					send(out, PacketIdentifier.ID_ANS_LOGIN, loggedIn ? OK : name.equals(user) ? WRONG_PASSWORD : NOT_REGISTERED);
				} else if (id == PacketIdentifier.ID_REQ_LOGOUT) {
					send(out, PacketIdentifier.ID_ANS_LOGOUT, OK);
					return;
				} else if (!loggedIn) {
					send(out, id | 0xA0000000, NOT_AUTHENTICATED);
				} else if (id == PacketIdentifier.ID_REQ_HWINFO) {
					send(out, PacketIdentifier.ID_ANS_HWINFO, OK, (byte) 0, (byte) jpegs.length);
				} else if (id == PacketIdentifier.ID_REQ_OPENCHANNEL || id == PacketIdentifier.ID_REQ_CLOSECHANNEL) {
					int ch = data[0];
					boolean valid = ch >= 0 && ch < jpegs.length;
					if (valid)
						open[ch] = id == PacketIdentifier.ID_REQ_OPENCHANNEL;
					send(out, id | 0xA0000000, valid ? OK : INVALID_CHANNEL, data[0]);
				}
			}
		} catch (IOException closed) {
		}
	}

	/** Sends a TransportedVideo packet with the channel's picture to each open channel, ten a second. */
	private void stream(Socket socket, OutputStream out, boolean[] open) {
		try {
			while (!socket.isClosed()) {
				Date now = new Date();
				int date = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(now));
				int time = Integer.parseInt(new SimpleDateFormat("HHmmss").format(now));
				for (int ch = 0; ch < open.length; ch++) {
					if (!open[ch])
						continue;
					// channel, video type 0 (JPEG), width, height, time, date, data length, then
					// the data: 11 bytes before the picture, which TransportedVideo reads from 29
					byte[] video = new byte[29 + jpegs[ch].length];
					video[0] = (byte) ch;
					ByteArrayUtil.ShortToByte(video, 2, (short) 160);
					ByteArrayUtil.ShortToByte(video, 4, (short) 120);
					ByteArrayUtil.IntToByte(video, 6, time);
					ByteArrayUtil.IntToByte(video, 10, date);
					ByteArrayUtil.IntToByte(video, 14, 11 + jpegs[ch].length);
					System.arraycopy(jpegs[ch], 0, video, 29, jpegs[ch].length);
					send(out, PacketIdentifier.ID_TRANSPORTEDVIDEO, OK, video);
				}
				Thread.sleep(100);
			}
		} catch (IOException | InterruptedException closed) {
		}
	}

	private static void send(OutputStream out, int id, int result, byte... data) throws IOException {
		HeaderPacket header = new HeaderPacket();
		header._Protocol_ID = id;
		header._Result = result;
		header._AppendedDataLen = data.length;
		byte[] packet = new byte[header.GetLength() + data.length];
		header.MakePacketData(packet, packet.length);
		System.arraycopy(data, 0, packet, header.GetLength(), data.length);
		synchronized (out) {
			out.write(packet);
		}
	}

	public static void main(String[] args) throws IOException {
		SCorpDvr dvr = new SCorpDvr(Integer.parseInt(args[0]), args[1], args[2], Integer.parseInt(args[3]));
		System.out.println("SCorp DVR stand-in on 127.0.0.1:" + dvr.port());
	}
}
