/*
 * Stand-in for the weather SDK's data services: the app-management service (authorisation of app
 * keys, version check), weather data by city (checked against the authorisation's upload code),
 * city and area search, hot cities, news, almanac, history, geo and geo by IP, the user id and
 * the statistics upload. It answers from its data files in stubs/data/weather, each answer
 * encoded as the handler flags of its caller expect.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherData {
	/** How long an authorisation lasts. */
	private static final long AUTHORIZATION_MILLIS = 24L * 3600 * 1000;

	/** upload code -> expiry (ms) of the authorisations given */
	static final Map<String, Long> uploads = new ConcurrentHashMap<String, Long>();

	static void start() throws IOException {
		StandIns.handle("app.forecast.example", "/appManage", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				JSONObject answer;
				try {
					answer = appManage(new JSONObject(StandIns.body(exchange, false, true)));
				} catch (JSONException e) {
					StandIns.answer(exchange, 400, "bad request: " + e.getMessage());
					return;
				}
				StandIns.answer(exchange, 200, StandIns.encode(answer.toString(), true, false));
			}
		});
	}

	/** The app-management methods: authorize, updateVersion. */
	private static JSONObject appManage(JSONObject request) throws JSONException {
		String method = request.optString("method");
		JSONObject param = request.optJSONObject("param");
		JSONObject answer = new JSONObject();
		if (param == null || param.optString("appKey").trim().length() == 0) {
			return answer.put("status", "FAILURE").put("msg", "appKey can't be empty");
		}
		if ("authorize".equals(method)) {
			long expiry = System.currentTimeMillis() + AUTHORIZATION_MILLIS;
			String upload = UUID.randomUUID().toString();
			uploads.put(upload, expiry);
			JSONObject data = new JSONObject();
			data.put("expiration", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(expiry)));
			data.put("upload", upload);
			return answer.put("status", "SUCCESS").put("data", data);
		} else if ("updateVersion".equals(method)) {
			JSONObject latest = json("version.json");
			if (latest.getInt("versionCode") > param.optInt("versionCode")) {
				return answer.put("status", "SUCCESS").put("msg", latest.getString("msg"))
						.put("data", new JSONObject().put("url", latest.getString("url")));
			}
			return answer.put("status", "FAILURE").put("msg", "no newer version");
		}
		return answer.put("status", "FAILURE").put("msg", "unknown method " + method);
	}

	/** A data file of stubs/data/weather. */
	static String data(String name) throws IOException {
		InputStream in = WeatherData.class.getResourceAsStream("/weather/" + name);
		if (in == null) {
			throw new IOException("no data file " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	static JSONObject json(String name) throws JSONException {
		try {
			return new JSONObject(data(name));
		} catch (IOException e) {
			throw new JSONException(e.getMessage());
		}
	}
}
