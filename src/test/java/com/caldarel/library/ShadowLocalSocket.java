/*
 * The client end reaches connected() through connect(), which dials the file that
 * ShadowLocalServerSocket.address gives the same name; the server end reaches it when that
 * shadow's accept() hands over the channel it got. From then on, writes go straight to the
 * channel, and reads come from a pipe that a daemon thread fills. Until a channel is set, writes
 * throw, isConnected() answers false, and the shutdown and close calls do nothing.
 */
package com.caldarel.library;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of a LocalSocket, which Robolectric lacks: a Unix-domain SocketChannel of the
 * JDK, at the file that ShadowLocalServerSocket gives the name. A thread reads what the peer sends
 * into a pipe, so that available() tells what has come, as on Android.
 */
@Implements(LocalSocket.class)
public class ShadowLocalSocket {
	private volatile SocketChannel channel;
	/**
	 * The pipe holds up to 1 << 20 bytes (1 MiB) that have not been read; once it is full, the
	 * reader thread's write waits until the test reads.
	 */
	private final PipedInputStream in = new PipedInputStream(1 << 20);
	private final OutputStream out = new OutputStream() {
		@Override
		public void write(int b) throws IOException {
			write(new byte[] { (byte) b }, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			if (channel == null)
				throw new IOException("not connected");
			channel.write(ByteBuffer.wrap(b, off, len));
		}
	};

	void connected(SocketChannel channel) throws IOException {
		this.channel = channel;
		PipedOutputStream pipe = new PipedOutputStream(in);
		Thread reader = new Thread(() -> {
			ByteBuffer b = ByteBuffer.allocate(65536);
			// Closing the pipe when the loop ends makes the input stream report end of stream
			// after its buffered bytes. The loop ends at the peer's end of stream or on an error,
			// such as close() shutting the channel under a blocked read.
			try (pipe) {
				while (channel.read(b.clear()) > 0)
					pipe.write(b.array(), 0, b.position());
			} catch (IOException e) {
			}
		}, "LocalSocket reader");
		// Because the thread is a daemon, a socket nobody closes does not keep the JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	@Implementation
	protected void connect(LocalSocketAddress endpoint) throws IOException {
		connected(SocketChannel.open(ShadowLocalServerSocket.address(endpoint.getName())));
	}

	@Implementation
	protected boolean isConnected() {
		return channel != null && channel.isConnected();
	}

	@Implementation
	protected InputStream getInputStream() {
		return in;
	}

	@Implementation
	protected OutputStream getOutputStream() {
		return out;
	}

	@Implementation
	protected void shutdownInput() throws IOException {
		if (channel != null)
			channel.shutdownInput();
	}

	@Implementation
	protected void shutdownOutput() throws IOException {
		if (channel != null)
			channel.shutdownOutput();
	}

	@Implementation
	protected void close() throws IOException {
		if (channel != null)
			channel.close();
	}
}
