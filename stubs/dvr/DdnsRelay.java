// Stands in for the DDNS relay (a server that can't be had here): on 127.0.0.1:10000, the port
// SCorpNetworkSource names, it answers GET /req_ip.asp?mac_addr=NAME with the address it holds for
// NAME in a <!--[[DDNS_REQIP...]]--> comment, and with no such comment for a name it doesn't know.
// Start: java dvr.DdnsRelay NAME=ADDRESS...
package dvr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DdnsRelay implements AutoCloseable {
	public static final int PORT = 10000;

	private final ServerSocket server;

	public DdnsRelay(Map<String, String> addresses) throws IOException {
		try {
			server = new ServerSocket(PORT, 8, InetAddress.getLoopbackAddress());
		} catch (BindException e) {
			throw new BindException("the DDNS relay's port " + PORT + " on 127.0.0.1 is busy: " + e.getMessage());
		}
		new Thread(() -> {
			while (true) {
				try (Socket client = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1)).readLine();
					String name = line.replaceFirst("^GET /req_ip\\.asp\\?mac_addr=(\\S*) HTTP/1\\.[01]$", "$1");
					String address = addresses.get(name);
					String body = "<html><body>" + (address == null ? "" : "<!--[[DDNS_REQIP" + address + "]]-->") + "</body></html>";
					client.getOutputStream().write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + body).getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException | RuntimeException e) {
					if (server.isClosed())
						return;
				}
			}
		}).start();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> addresses = new HashMap<>();
		for (String arg : args)
			addresses.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
		new DdnsRelay(addresses);
		System.out.println("DDNS relay stand-in on 127.0.0.1:" + PORT);
	}
}
