/*
 * Stand-in for the weather SDK's data services: the app-management service (authorisation of app
 * keys, version check), weather of a city and of several cities (checked against the upload code
 * the authorisation gave), weather media, hot cities, city and area search, news pages,
 * articles and their images, the TV app's show pictures (images/smarttv), almanac, history
 * (climate), geo and geo by IP, the user id and the statistics upload.
 * It answers from its data files in stubs/data/weather and keeps what it gives out and is sent in
 * memory; each answer is encoded as the handler flags of its caller expect.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherData {
	/** How long an authorisation lasts. */
	private static final long AUTHORIZATION_MILLIS = 24L * 3600 * 1000;
	/** Articles on one page of a news list. */
	private static final int NEWS_PAGE_SIZE = 3;
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** upload code -> expiry (ms) of the authorisations given */
	static final Map<String, Long> uploads = new ConcurrentHashMap<String, Long>();
	/** the statistics received */
	public static final List<JSONObject> statistics = new CopyOnWriteArrayList<JSONObject>();
	private static final AtomicLong lastUserId = new AtomicLong(860000000000000L);

	static void start() throws IOException {
		StandIns.handle("app.forecast.example", "/appManage", new Service("appManage"));
		StandIns.handle("data.dallanor.com.cn", "/cwapidata/", new Service("weather"));
		StandIns.handle("data.dallanor.com.cn", "/cwapidatanew/", new Service("weather"));
		StandIns.handle("data.dallanor.com.cn", "/adisubdata/", new Service("media"));
		StandIns.handle("data.dallanor.com.cn", "/adidata/hotcity.html", new Service("hotCity"));
		StandIns.handle("data.dallanor.com.cn", "/adinews/", new Service("news"));
		StandIns.handle("data.dallanor.com.cn", "/adinews/images/", new Service("image"));
		StandIns.handle("mobile.dallanor.com.cn", "/dptq/images/", new Service("image"));
		StandIns.handle("data.dallanor.com.cn", "/calendar/", new Service("almanac"));
		StandIns.handle("data.dallanor.com.cn", "/cityclimate/", new Service("climate"));
		StandIns.handle("app.dallanor.com.cn", "/area/search", new Service("searchCity"));
		StandIns.handle("app.dallanor.com.cn", "/second/area/town/search.do", new Service("searchArea"));
		StandIns.handle("app.dallanor.com.cn", "/smartWeather", new Service("userId"));
		StandIns.handle("geo.dallanor.com.cn", "/al1/", new Service("geo"));
		StandIns.handle("geoip.dallanor.com.cn", "/g/ChinaWeather.php", new Service("geoIp"));
		StandIns.handle("3gs.sample-host.example", "/statInterface", new Service("statistics"));
	}

	/** One service; an answer of null is "404 not found". */
	private static class Service implements HttpHandler {
		private final String name;

		Service(String name) {
			this.name = name;
		}

		public void handle(HttpExchange exchange) throws IOException {
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] answer;
			try {
				if ("weather".equals(name) || "media".equals(name)) {
					if (!authorized(query)) {
						StandIns.answer(exchange, 403, "uk is not an authorised upload code");
						return;
					}
					if (path.endsWith("/") && query.startsWith("?")) {
						weathers(exchange, path.contains("new"), query.substring(1, query.lastIndexOf('?')));
						return;
					}
				}
				answer = answer(exchange, path);
			} catch (JSONException e) {
				StandIns.answer(exchange, 400, "bad request: " + e.getMessage());
				return;
			}
			if (answer == null) {
				StandIns.answer(exchange, 404, "not found: " + path);
			} else {
				StandIns.answer(exchange, 200, answer);
			}
		}

		private byte[] answer(HttpExchange exchange, String path) throws IOException, JSONException {
			String[] parts = path.substring(1).replaceFirst("\\.html?$", "").split("/");
			Object json;
			if ("appManage".equals(name)) {
				return encode(appManage(new JSONObject(StandIns.body(exchange, true))), true, false);
			} else if ("weather".equals(name)) {
				json = weather(parts[2], parts[1], path.startsWith("/cwapidatanew/"));
			} else if ("media".equals(name)) {
				json = media(parts[2], parts[1]);
			} else if ("hotCity".equals(name)) {
				json = hotCities();
			} else if ("news".equals(name)) {
				json = news(parts[1], parts[2]);
			} else if ("image".equals(name)) {
				return StandIns.dataFile("weather/" + path.substring(path.indexOf('/', 1) + 1));
			} else if ("almanac".equals(name)) {
				json = almanac(parts[1], parts[2], parts[3]);
			} else if ("climate".equals(name)) {
				json = climate(parts[2], parts[1]);
			} else if ("searchCity".equals(name) || "searchArea".equals(name)) {
				return encode(search(new JSONObject(StandIns.body(exchange, true)), "searchArea".equals(name)), true, false);
			} else if ("userId".equals(name)) {
				return StandIns.encode(userId(new JSONObject(StandIns.body(exchange, true))), true, false);
			} else if ("geo".equals(name)) {
				return encode(geo(StandIns.query(exchange)), false, false);
			} else if ("geoIp".equals(name)) {
				return encode(geoIp(exchange.getRemoteAddress().getAddress().getHostAddress()), true, false);
			} else {
				statistics.add(new JSONObject(StandIns.body(exchange, true)));
				return StandIns.encode("success", true, false);
			}
			return json == null ? null : encode(json, true, true);
		}
	}

	private static byte[] encode(Object json, boolean encrypt, boolean compress) throws IOException {
		return StandIns.encode(json.toString(), encrypt, compress);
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
			data.put("expiration", format("yyyy-MM-dd HH:mm:ss", new Date(expiry)));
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

	/** Whether the query's uk is the Base64 of an upload code given and not expired. */
	private static boolean authorized(String query) {
		int at = query == null ? -1 : query.lastIndexOf("uk=");
		if (at < 0) {
			return false;
		}
		String upload;
		try {
			upload = new String(Base64.getDecoder().decode(query.substring(at + 3)), "UTF-8");
		} catch (Exception e) {
			return false;
		}
		Long expiry = uploads.get(upload);
		return expiry != null && expiry > System.currentTimeMillis();
	}

	/** Several cities in one answer: each part compressed and encrypted alone, their lengths in "lengthn". */
	private static void weathers(HttpExchange exchange, boolean newFormat, String list) throws IOException, JSONException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		StringBuilder lengthn = new StringBuilder();
		for (String one : list.split(",")) {
			String[] parts = one.replaceFirst("\\.html$", "").split("/");
			JSONObject weather = parts.length == 2 ? weather(parts[1], parts[0], newFormat) : null;
			if (weather == null) {
				StandIns.answer(exchange, 404, "not found: " + one);
				return;
			}
			byte[] part = encode(weather, true, true);
			body.write(part);
			lengthn.append(lengthn.length() == 0 ? "" : ",").append(part.length);
		}
		exchange.getResponseHeaders().set("lengthn", lengthn.toString());
		StandIns.answer(exchange, 200, body.toByteArray());
	}

	/** A city's weather in the SDK's short keys, dated from now; null for an unknown city or language. */
	static JSONObject weather(String cityId, String language, boolean newFormat) throws JSONException {
		JSONObject city = city(cityId);
		JSONObject data = city == null ? null : json("weather.json").optJSONObject(city.getString("areaId"));
		if (data == null || !language.matches("zh_cn|en")) {
			return null;
		}
		Calendar now = Calendar.getInstance();
		String hour = format("yyyy-MM-dd HH:00", now.getTime());
		JSONObject weather = new JSONObject();
		weather.put("c", cityInfo(city, language));
		weather.put("l", data.getJSONObject("l").put("l7", format("HH:mm", now.getTime())));
		JSONArray days = new JSONArray();
		Calendar day = (Calendar) now.clone();
		for (int i = 0; i < data.getJSONArray("f").length(); i++) {
			days.put(new JSONObject().put("t1", format("yyyyMMdd", day.getTime())).put("t13", data.getJSONArray("t13").getString(i)));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		weather.put("t", days);
		weather.put("f", new JSONObject().put("f0", format("yyyyMMddHH00", now.getTime())).put("f1", data.getJSONArray("f")));
		weather.put("i", data.getJSONObject("i"));
		JSONArray warnings = data.getJSONArray("w");
		for (int i = 0; i < warnings.length(); i++) {
			warnings.getJSONObject(i).put("w8", format("yyyy-MM-dd 08:00", now.getTime()));
		}
		weather.put("w", warnings);
		weather.put("r", data.getJSONObject("r"));
		weather.put("k", data.getJSONObject("k").put("k4", hour).put("k11", hour));
		if (newFormat) {
			weather.put("p", data.getJSONArray("p"));
		}
		return weather;
	}

	private static JSONObject media(String cityId, String language) throws JSONException {
		JSONObject city = city(cityId);
		if (city == null) {
			return null;
		}
		return new JSONObject().put("c", cityInfo(city, language)).put("m", new JSONArray(data("media.json")));
	}

	/** Each hot city as [id, Chinese name, English name]. */
	private static JSONArray hotCities() throws JSONException {
		JSONArray hot = new JSONArray();
		JSONArray cities = cities();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			if (city.optBoolean("hot")) {
				hot.put(new JSONArray().put(city.getString("areaId")).put(city.getString("nameZh")).put(city.getString("nameEn")));
			}
		}
		return hot;
	}

	/** An article by its id, else a page of the list, newest first. */
	private static JSONObject news(String category, String idOrPage) throws JSONException {
		if (!"news".equals(category)) {
			return null;
		}
		JSONArray articles = new JSONArray(data("news.json"));
		JSONArray page = new JSONArray();
		for (int i = articles.length() - 1; i >= 0; i--) {
			JSONObject article = articles.getJSONObject(i);
			if (article.getString("n1").equals(idOrPage)) {
				return new JSONObject().put("c1", article.get("n1")).put("c2", article.get("n2")).put("c3", article.get("n3"))
						.put("c4", article.get("c4")).put("c5", article.get("n4")).put("c6", article.get("c6"));
			}
			int index = articles.length() - 1 - i;
			if (idOrPage.matches("\\d{1,4}") && index / NEWS_PAGE_SIZE == Integer.parseInt(idOrPage) - 1) {
				page.put(new JSONObject().put("n1", article.get("n1")).put("n2", article.get("n2")).put("n3", article.get("n3"))
						.put("n4", article.get("n4")));
			}
		}
		return idOrPage.matches("\\d{1,4}") ? new JSONObject().put("l1", page).put("l2", String.valueOf(articles.length())) : null;
	}

	private static JSONObject almanac(String year, String month, String day) throws JSONException {
		Calendar date = Calendar.getInstance();
		try {
			date.clear();
			date.setLenient(false);
			date.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
			date.getTime();
		} catch (RuntimeException e) {
			return null;
		}
		String key = format("yyyy-MM-dd", date.getTime());
		JSONObject entry = json("almanac.json").optJSONObject(key);
		return entry == null ? null : entry.put("date", key).put("week", WEEK[date.get(Calendar.DAY_OF_WEEK) - 1]);
	}

	/** The city's climate: each month's mean high and low (°C) and precipitation (mm). */
	private static JSONObject climate(String cityId, String language) throws JSONException {
		JSONObject city = city(cityId);
		JSONArray months = city == null ? null : json("climate.json").optJSONArray(city.getString("areaId"));
		if (months == null) {
			return null;
		}
		JSONArray history = new JSONArray();
		for (int i = 0; i < months.length(); i++) {
			JSONArray month = months.getJSONArray(i);
			history.put(new JSONObject().put("h1", i + 1).put("h2", month.get(0)).put("h3", month.get(1)).put("h4", month.get(2)));
		}
		return new JSONObject().put("c", cityInfo(city, language)).put("h", history);
	}

	/**
	 * The cities matching any of the request's conditions (names by part or pinyin start, area id
	 * by its start, post or telephone code whole, key word in any name), paged from start; towns
	 * (searchArea) by their twelve-digit area id.
	 */
	private static JSONObject search(JSONObject request, boolean towns) throws JSONException {
		JSONObject condition = request.optJSONObject("condition");
		JSONObject pagination = request.optJSONObject("pagination");
		if (condition == null || pagination == null) {
			return new JSONObject().put("status", "FAILURE").put("msg", "condition and pagination are required");
		}
		String nameZh = condition.optString("nameZh");
		String nameEn = condition.optString("nameEn").toLowerCase();
		String areaId = condition.optString("areaId");
		String keyWord = condition.optString("keyWord");
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray cities = cities();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			String names = city.getString("nameZh") + " " + city.getString("nameEn") + " " + city.getString("province");
			if ((nameZh.length() > 0 && city.getString("nameZh").contains(nameZh))
					|| (nameEn.length() > 0 && city.getString("nameEn").startsWith(nameEn))
					|| (areaId.length() > 0 && city.getString("areaId").startsWith(areaId))
					|| city.getString("postCode").equals(condition.optString("postCode"))
					|| city.getString("telCode").equals(condition.optString("telCode"))
					|| (keyWord.length() > 0 && names.contains(keyWord))) {
				JSONObject record = new JSONObject(city, new String[] { "areaId", "nameZh", "nameEn", "province", "postCode", "telCode" });
				found.add(towns ? record.put("areaId", city.getString("areaId") + "000") : record);
			}
		}
		JSONArray records = new JSONArray();
		int start = Math.max(0, pagination.optInt("start"));
		for (int i = start; i < found.size() && i < start + pagination.optInt("limit"); i++) {
			records.put(found.get(i));
		}
		JSONObject data = new JSONObject().put("total", found.size()).put("records", records);
		return new JSONObject().put("status", "SUCCESS").put("data", data);
	}

	/** A new fifteen-digit user id for a request with an app key, else "error". */
	private static String userId(JSONObject request) {
		if (!"uuid".equals(request.optString("method")) || request.optString("appKey").length() == 0) {
			return "error";
		}
		return String.valueOf(lastUserId.incrementAndGet());
	}

	/** The city nearest to lon, lat: status "0" and geo {id, name}, else status "1". */
	private static JSONObject geo(Map<String, String> params) throws JSONException {
		double lon;
		double lat;
		try {
			lon = Double.parseDouble(params.get("lon"));
			lat = Double.parseDouble(params.get("lat"));
		} catch (RuntimeException e) {
			return new JSONObject().put("status", "1");
		}
		JSONObject nearest = null;
		double best = Double.MAX_VALUE;
		JSONArray cities = cities();
		for (int i = 0; i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			double distance = Math.pow(city.getDouble("lon") - lon, 2) + Math.pow(city.getDouble("lat") - lat, 2);
			if (distance < best) {
				best = distance;
				nearest = city;
			}
		}
		JSONObject geo = new JSONObject().put("id", nearest.getString("areaId")).put("name", nearest.getString("nameZh"));
		return new JSONObject().put("status", "0").put("geo", geo);
	}

	/** The city of the caller's address, by the address prefixes of geoip.json. */
	private static JSONObject geoIp(String address) throws JSONException {
		JSONObject prefixes = json("geoip.json");
		JSONObject answer = new JSONObject().put("ip", address);
		String matched = "";
		for (Iterator<String> it = prefixes.keys(); it.hasNext();) {
			String prefix = it.next();
			if (address.startsWith(prefix) && prefix.length() > matched.length()) {
				matched = prefix;
			}
		}
		JSONObject city = matched.length() == 0 ? null : city(prefixes.getString(matched));
		if (city != null) {
			answer.put("cityId", city.getString("areaId")).put("cityName", city.getString("nameZh"));
		}
		return answer;
	}

	/** The city of a nine-digit id, or of a twelve-digit one ending in 000 (the city itself). */
	private static JSONObject city(String cityId) throws JSONException {
		Matcher id = Pattern.compile("(\\d{9})(000)?").matcher(cityId);
		if (id.matches()) {
			JSONArray cities = cities();
			for (int i = 0; i < cities.length(); i++) {
				if (cities.getJSONObject(i).getString("areaId").equals(id.group(1))) {
					return cities.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static JSONObject cityInfo(JSONObject city, String language) throws JSONException {
		return new JSONObject().put("c1", city.getString("areaId")).put("c2", city.getString("nameEn"))
				.put("c3", "en".equals(language) ? city.getString("nameEn") : city.getString("nameZh")).put("c7", city.getString("province"));
	}

	private static JSONArray cities() throws JSONException {
		return new JSONArray(data("cities.json"));
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	static JSONObject json(String name) throws JSONException {
		return new JSONObject(data(name));
	}

	/** A data file of stubs/data/weather as text. */
	static String data(String name) throws JSONException {
		try {
			byte[] bytes = StandIns.dataFile("weather/" + name);
			if (bytes != null) {
				return new String(bytes, "UTF-8");
			}
		} catch (IOException e) {
		}
		throw new JSONException("no data file " + name);
	}
}
