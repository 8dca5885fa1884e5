/*
 * Stand-in for the vendor's web server, which can't be had here: serves stubs/ass.xml, the master
 * service configuration that MasterConfiguration fetches, on 127.0.0.1. The JVM's standard proxy
 * settings (http.proxyHost, http.proxyPort) point the fetch of the vendor's URL at it.
 */
package cz.dallavex.dodavatel;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

import com.sun.net.httpserver.HttpServer;

import cz.dallavex.ass.MasterConfiguration;

public class AssServer {
	private final HttpServer mServer;

	public AssServer(File ass) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			boolean nalezeno = exchange.getRequestURI().getPath().equals(URI.create(MasterConfiguration.URL_VERSION_1).getPath());
			byte[] telo = nalezeno ? Files.readAllBytes(ass.toPath()) : new byte[0];
			exchange.sendResponseHeaders(nalezeno ? 200 : 404, nalezeno ? telo.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(telo);
			}
		});
		mServer.start();
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	public void close() {
		mServer.stop(0);
	}
}
