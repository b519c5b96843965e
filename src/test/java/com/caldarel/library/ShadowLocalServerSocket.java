package com.caldarel.library;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.IOException;
import java.net.StandardProtocolFamily;
import java.net.URLEncoder;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part of a LocalServerSocket, which Robolectric lacks: a Unix-domain
 * ServerSocketChannel of the JDK. Android's socket names become files in a directory of this JVM's
 * own, removed when the socket closes or the JVM exits.
 */
@Implements(LocalServerSocket.class)
public class ShadowLocalServerSocket {
	private static Path dir;
	private ServerSocketChannel server;

	/**
	 * One directory per JVM, made on first use. Synchronized so that server and client threads
	 * asking at once get the same directory.
	 */
	static synchronized UnixDomainSocketAddress address(String name) throws IOException {
		if (dir == null) {
			dir = Files.createTempDirectory("localsocket");
			dir.toFile().deleteOnExit();
		}
		// The encoding keeps any name a single file in the directory: "a/b" becomes "a%2Fb".
		return UnixDomainSocketAddress.of(dir.resolve(URLEncoder.encode(name, StandardCharsets.UTF_8)));
	}

	@Implementation
	protected void __constructor__(String name) throws IOException {
		UnixDomainSocketAddress address = address(name);
		server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(address);
		// Covers sockets never closed. Files registered later are deleted first, so this file goes
		// before its directory.
		address.getPath().toFile().deleteOnExit();
	}

	@Implementation
	protected LocalSocket accept() throws IOException {
		LocalSocket socket = new LocalSocket();
		((ShadowLocalSocket) Shadow.extract(socket)).connected(server.accept());
		return socket;
	}

	@Implementation
	protected void close() throws IOException {
		// The socket file outlives its channel, and a later bind to the same name would fail while
		// it exists, so it is deleted here.
		Files.delete(((UnixDomainSocketAddress) server.getLocalAddress()).getPath());
		server.close();
	}
}
