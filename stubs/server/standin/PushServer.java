/*
 * Stand-in for the push server of the SDK's push client (com.telvirix.pn) and its sender service
 * (http://push-api.example/gpns/sender/). get-ip.do, also served over https, answers the address
 * and port of a TCP server on the address the hosts file gives push-api.example. That server
 * speaks the client's '#'-terminated packets (see com.telvirix.pn.packet.Packet): it asks each new
 * connection who is there (push-add), keeps the user id the client answers and gives it the
 * heartbeat interval, and answers each ping with a pong. send.do, the sender call, pushes a
 * notification to every connected client that said who it is.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PushServer {
	/** The heartbeat interval given to the clients, in milliseconds. */
	public static final int HEARTBEAT_INTERVAL = 60 * 1000;

	private static ServerSocket serverSocket;
	private static final List<Client> clients = new CopyOnWriteArrayList<Client>();

	static void start() throws IOException {
		serverSocket = new ServerSocket(0, 50, InetAddress.getByName("push-api.example"));
		daemon("push server stand-in", new Runnable() {
			public void run() {
				try {
					while (true) {
						final Client client = new Client(serverSocket.accept());
						clients.add(client);
						daemon("push server stand-in client", new Runnable() {
							public void run() {
								serve(client);
							}
						});
					}
				} catch (IOException e) {
					// server closed
				}
			}
		});
		Https.handle("push-api.example", "/gpns/sender/get-ip.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					StandIns.answer(exchange, 200, getIp());
				} catch (JSONException e) {
					StandIns.answer(exchange, 500, e.getMessage());
				}
			}
		});
		StandIns.handle("push-api.example", "/gpns/sender/send.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					StandIns.answer(exchange, 200, send(new JSONObject(StandIns.body(exchange, false))));
				} catch (JSONException e) {
					StandIns.answer(exchange, 400, "bad request: " + e.getMessage());
				}
			}
		});
	}

	/** Where the push server is (asked with {"pushAdd": user id}, which may still be empty). */
	private static String getIp() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("HOST", serverSocket.getInetAddress().getHostAddress());
		data.put("PORT", serverSocket.getLocalPort());
		return new JSONObject().put("status", "SUCCESS").put("data", data).toString();
	}

	/**
	 * {"type", "id", "title", "content", "detail"} -> pushed to every connected client that said
	 * who it is; the answer gives how many were reached.
	 */
	private static String send(JSONObject notification) throws JSONException {
		JSONObject packet = new JSONObject();
		for (String name : new String[] { "type", "id", "title", "content", "detail" }) {
			packet.put(name, notification.opt(name));
		}
		int sent = 0;
		for (Client client : clients) {
			if (client.userId != null && client.write("7", packet)) {
				sent++;
			}
		}
		return new JSONObject().put("status", "SUCCESS").put("data", new JSONObject().put("sent", sent)).toString();
	}

	private static void serve(Client client) {
		try {
			client.write("1", null);
			Reader reader = new InputStreamReader(client.socket.getInputStream(), "UTF-8");
			StringBuilder packet = new StringBuilder();
			int c;
			while ((c = reader.read()) != -1) {
				if (c != '#') {
					packet.append((char) c);
				} else if (packet.length() > 0) {
					handle(client, packet.charAt(0), packet.substring(1));
					packet.setLength(0);
				}
			}
		} catch (Exception e) {
			// connection gone
		}
		clients.remove(client);
		try {
			client.socket.close();
		} catch (IOException e) {
		}
	}

	private static void handle(Client client, char type, String body) throws JSONException {
		if (type == '2') {
			// push-add answer: the client's user id; then its heartbeat interval
			client.userId = new JSONObject(body).getString("pushAdd");
			client.write("3", new JSONObject().put("interval", HEARTBEAT_INTERVAL));
		} else if (type == '6') {
			client.write("5", null);
		}
	}

	private static void daemon(String name, Runnable runnable) {
		Thread thread = new Thread(runnable, name);
		thread.setDaemon(true);
		thread.start();
	}

	private static class Client {
		final Socket socket;
		volatile String userId;

		Client(Socket socket) {
			this.socket = socket;
		}

		/** Writes type, body ('#' escaped), '#'; false when the connection failed. */
		synchronized boolean write(String type, JSONObject body) {
			try {
				Writer writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
				writer.write(type + (body == null ? "" : body.toString().replace("#", "\\u0023")) + "#");
				writer.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}
	}
}
