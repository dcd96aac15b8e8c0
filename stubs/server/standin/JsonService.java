/*
 * Part of the test servers that stand in for the outside services (not a real service): the base
 * of the stand-ins that answer JSON. A request's fields come as JSON whatever way the SDK sent
 * them (an encrypted JSON body, a form, a multipart form with files, a query); the answer is
 * encrypted when the caller's handler decrypts. The files a service keeps are served back on GET.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonService implements HttpHandler {
	/** path -> content of the files kept (uploaded images and voices) */
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final boolean encrypt;

	JsonService(boolean encrypt) {
		this.encrypt = encrypt;
	}

	/** The answer to a request on path, or null when there is no such call. */
	abstract JSONObject answer(String path, JSONObject request, Map<String, byte[]> files) throws JSONException;

	/** The HTTP status of an answer. */
	int httpStatus(JSONObject answer) {
		return 200;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
			StandIns.answer(exchange, 200, files.get(path));
			return;
		}
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		JSONObject answer;
		try {
			JSONObject request;
			Map<String, byte[]> sent = Collections.emptyMap();
			if ("GET".equals(exchange.getRequestMethod())) {
				request = new JSONObject(StandIns.query(exchange));
			} else if (contentType == null) {
				// the SDK's JSON bodies: encrypted, not compressed
				request = new JSONObject(StandIns.body(exchange, true));
			} else {
				Form form = Form.ofBody(StandIns.body(exchange), contentType);
				request = new JSONObject(form.fields);
				sent = form.files;
			}
			answer = answer(path, request, sent);
		} catch (JSONException e) {
			StandIns.answer(exchange, 400, "bad request: " + e.getMessage());
			return;
		}
		if (answer == null) {
			StandIns.answer(exchange, 404, "no such call: " + path);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			StandIns.answer(exchange, httpStatus(answer), StandIns.encode(answer.toString(), encrypt, false));
		}
	}

	/** A data file of stubs/data. */
	static JSONObject data(String name) throws IOException {
		byte[] bytes = StandIns.dataFile(name);
		if (bytes == null) {
			throw new IOException("no data file " + name);
		}
		try {
			return new JSONObject(new String(bytes, "UTF-8"));
		} catch (JSONException e) {
			throw new IOException("data file " + name + ": " + e.getMessage());
		}
	}

	static JSONObject status(boolean success, String msg) throws JSONException {
		return new JSONObject().put("status", success ? "SUCCESS" : "FAILURE").put("msg", msg);
	}
}
