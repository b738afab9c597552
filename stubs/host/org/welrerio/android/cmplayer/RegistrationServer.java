/*
 * Binds a free loopback port on the first call, and later calls return the same cached check
 * address.
 */
package org.welrerio.android.cmplayer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the registration (licence) server, on 127.0.0.1: it reads each request and always
 * refuses it, with status 403 and no key.
 */
public class RegistrationServer {

	private static String url;

	/** Starts the server once and returns the address of its check page. */
	public static synchronized String start() throws IOException {
		if (url == null) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				exchange.getRequestBody().readAllBytes();
				byte[] body = "refused".getBytes("ASCII");
				exchange.sendResponseHeaders(403, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Check";
		}
		return url;
	}
}
