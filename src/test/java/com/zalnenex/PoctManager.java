package com.zalnenex;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the POCT manager on 127.0.0.1: it takes every connection the app opens (threads that reach POCTConnect at the
 * same time each open one) and reads the MLLP messages of all of them in the order they come. A reply goes back on
 * the connection of the last message read.
 */
class PoctManager implements Closeable {
	private final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	private final List<Socket> peers = new CopyOnWriteArrayList<>();
	private final BlockingQueue<Object[]> messages = new LinkedBlockingQueue<>();
	private Socket last;

	PoctManager() throws IOException {
		Thread accept = new Thread(() -> {
			try {
				while (true) {
					Socket peer = server.accept();
					peer.setSoTimeout(500);
					peers.add(peer);
					Thread read = new Thread(() -> {
						try {
							InputStream in = peer.getInputStream();
							while (!peer.isClosed()) {
								try {
									String message = mllp(in);
									if (message == null) {
										return;
									}
									messages.add(new Object[]{peer, message});
								} catch (SocketTimeoutException e) {
									// nothing came: read on while the manager is open
								}
							}
						} catch (IOException e) {
							// closed
						}
					});
					read.setDaemon(true);
					read.start();
				}
			} catch (IOException e) {
				// the manager is closed
			}
		});
		accept.setDaemon(true);
		accept.start();
	}

	int port() {
		return server.getLocalPort();
	}

	/** The next message the app sends, on any connection, within 5 s. */
	String next() throws InterruptedException {
		Object[] message = messages.poll(5, TimeUnit.SECONDS);
		if (message == null) {
			throw new AssertionError("the app sent the POCT manager nothing in 5 s");
		}
		last = (Socket) message[0];
		return (String) message[1];
	}

	/** Sends a message of the given type with the given segments. */
	void send(String type, String segments) throws IOException {
		String msg = "MSH|^~\\&|POCT||FIA||20261215120000||" + type + "|9|P|2.4\r" + segments + "\r";
		last.getOutputStream().write(("\u000b" + msg + "\u001c\r").getBytes(StandardCharsets.UTF_8));
	}

	/** One MLLP-framed message, without its frame; null at the end of the stream. */
	private static String mllp(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != 0x1C; ) {
			if (c < 0) {
				return null;
			}
			if (c == 0x0B) {
				b.reset();
			} else {
				b.write(c);
			}
		}
		return b.toString("UTF-8");
	}

	@Override
	public void close() throws IOException {
		server.close();
		for (Socket peer : peers) {
			peer.close();
		}
	}
}
