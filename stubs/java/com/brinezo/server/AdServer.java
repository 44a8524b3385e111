// Stands in for the ad server: serves ad lists from stubs/ad-lists/<listId>.json and records /track reports.
package com.brinezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
	/** Each /track report as its query parameters, in arrival order. */
	public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private final HttpServer server;

	private AdServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/list", ex -> {
			String id = params(ex).getOrDefault("listId", "");
			Path file = Paths.get("stubs", "ad-lists", id + ".json");
			reply(ex, id.matches("[\\w-]+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : "[]".getBytes());
		});
		server.createContext("/track", ex -> {
			Map<String, String> report = params(ex);
			reports.add(report);
			System.out.println("AdServer track " + report);
			reply(ex, "ok".getBytes());
		});
		server.start();
	}

	/** Starts a server on port (0 picks a free one). */
	public static AdServer start(int port) throws IOException {
		return new AdServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> params(HttpExchange ex) {
		Map<String, String> map = new HashMap<String, String>();
		String query = ex.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		return map;
	}

	private static void reply(HttpExchange ex, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		AdServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
		System.out.println("AdServer on http://localhost:" + s.port());
	}
}
