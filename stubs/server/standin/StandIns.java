/*
 * Stand-ins for the servers the code calls. stubs/hosts (JVM setting jdk.net.hosts.file) points
 * their hosts at this machine; each host is served on port 80 of the address that file gives it,
 * and requests are routed on their Host header and path prefix to the stand-in registered for it.
 */
package standin;

import cn.com.dallanor.util.DecStr;
import cn.com.dallanor.util.ZipStr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class StandIns {
	/** Set once the servers run: one set per JVM, whichever Robolectric sandbox starts them. */
	private static final String STARTED = "standin.started";

	/** host -> (path prefix -> handler) */
	private static final Map<String, Map<String, HttpHandler>> routes = new HashMap<String, Map<String, HttpHandler>>();
	private static final Map<InetAddress, HttpServer> servers = new HashMap<InetAddress, HttpServer>();

	private static final Executor executor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "stand-in");
			thread.setDaemon(true);
			return thread;
		}
	});

	/** Starts every stand-in service; later calls do nothing. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		try {
			WeatherData.start();
			PushServer.start();
			Accounts.start();
			Scenes.start();
			Shows.start();
			Social.start();
			Https.start();
		} catch (IOException e) {
			throw new IllegalStateException("stand-in servers could not start", e);
		}
		System.setProperty(STARTED, "true");
	}

	/**
	 * Serves the requests for host whose path starts with pathPrefix (the longest prefix wins) by
	 * handler, on port 80 of the address the hosts file gives host; returns the handler it replaces.
	 */
	public static synchronized HttpHandler handle(String host, String pathPrefix, HttpHandler handler) throws IOException {
		Map<String, HttpHandler> hostRoutes = routes.get(host);
		if (hostRoutes == null) {
			hostRoutes = new LinkedHashMap<String, HttpHandler>();
			routes.put(host, hostRoutes);
		}
		HttpHandler replaced = hostRoutes.put(pathPrefix, handler);
		InetAddress address = InetAddress.getByName(host);
		if (!servers.containsKey(address)) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address, 80), 0);
			serve(server);
			servers.put(address, server);
		}
		return replaced;
	}

	/** Routes the requests of server (http, or https set up by a caller) through the registered handlers. */
	public static void serve(HttpServer server) {
		server.createContext("/", ROUTER);
		server.setExecutor(executor);
		server.start();
	}

	private static final HttpHandler ROUTER = new HttpHandler() {
		public void handle(HttpExchange exchange) throws IOException {
			try {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				String path = exchange.getRequestURI().getRawPath();
				HttpHandler handler = null;
				String matched = "";
				synchronized (StandIns.class) {
					Map<String, HttpHandler> hostRoutes = routes.get(host);
					if (hostRoutes != null) {
						for (Map.Entry<String, HttpHandler> route : hostRoutes.entrySet()) {
							if (path.startsWith(route.getKey()) && route.getKey().length() >= matched.length()) {
								matched = route.getKey();
								handler = route.getValue();
							}
						}
					}
				}
				if (handler == null) {
					answer(exchange, 404, "no stand-in for " + host + path);
				} else {
					handler.handle(exchange);
				}
			} catch (RuntimeException e) {
				answer(exchange, 500, String.valueOf(e));
			} finally {
				exchange.close();
			}
		}
	};

	/** The request body as sent. */
	public static byte[] body(HttpExchange exchange) throws IOException {
		return read(exchange.getRequestBody());
	}

	/** All of in, closed. */
	public static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** A data file of stubs/data, or null when there is none. */
	public static byte[] dataFile(String name) throws IOException {
		InputStream in = StandIns.class.getResourceAsStream("/" + name);
		return in == null ? null : read(in);
	}

	/** The request body as text, decrypted (XOR, DecStr's key) when flagged: the SDK sends none compressed. */
	public static String body(HttpExchange exchange, boolean encrypted) throws IOException {
		byte[] body = body(exchange);
		if (encrypted) {
			body = DecStr.decrypt(body);
		}
		return new String(body, "UTF-8");
	}

	/** text compressed and then encrypted as the caller's handler flags expect. */
	public static byte[] encode(String text, boolean encrypt, boolean compress) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		if (compress) {
			body = ZipStr.compress(body);
		}
		if (encrypt) {
			body = DecStr.encrypt(body);
		}
		return body;
	}

	public static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A plain text answer. */
	public static void answer(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		answer(exchange, status, text.getBytes("UTF-8"));
	}

	/** The parameters of the request's query string. */
	public static Map<String, String> query(HttpExchange exchange) {
		return Form.ofQuery(exchange.getRequestURI().getRawQuery()).fields;
	}
}
