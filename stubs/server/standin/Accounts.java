/*
 * Stand-in for the SDK's account services (UserAPI, VASAPI): the user centre on
 * u.account-host.example (https: register, login, third-party login, password, user info, email,
 * booked cities and indices, value-added subscriptions), the value-added service list on
 * msg.account-host.example (https) and the portrait service on space01-03.account-host.example.
 * A plain sign-in stand-in: users, tokens, bookings, subscriptions and portraits are kept in
 * memory; the offered services come from stubs/data/account/services.json.
 */
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Accounts extends JsonService {
	/** How long a login lasts. */
	private static final long LOGIN_MILLIS = 30L * 24 * 3600 * 1000;

	/** user name (or "type:openId" for third-party users) -> user */
	private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
	/** uId -> user */
	private final Map<String, JSONObject> byUid = new HashMap<String, JSONObject>();
	/** access token -> uId */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** uId -> portrait: mode upload (imageName, imageSuffix) or local (imageTag) */
	private final Map<String, JSONObject> portraits = new HashMap<String, JSONObject>();
	private final JSONArray services;
	private int lastUid = 10000;

	Accounts() throws IOException {
		super(true);
		services = data("account/services.json").optJSONArray("services");
	}

	static void start() throws IOException {
		Accounts accounts = new Accounts();
		Https.handle("u.account-host.example", "/mobile/", accounts);
		Https.handle("msg.account-host.example", "/value-add/", accounts);
		for (int i = 1; i <= 3; i++) {
			StandIns.handle("space0" + i + ".account-host.example", "/portrait/", accounts);
		}
	}

	synchronized JSONObject answer(String path, JSONObject request, Map<String, byte[]> sent) throws JSONException {
		if ("/mobile/register".equals(path)) {
			return register(request);
		} else if ("/mobile/login".equals(path)) {
			JSONObject user = users.get(request.optString("userName"));
			if (user == null || !user.getString("password").equals(request.optString("password"))) {
				return result(false, "wrong user name or password");
			}
			return login(user, "belongProvince");
		} else if ("/mobile/thirdpartylogin".equals(path)) {
			String openId = request.optString("openId");
			if (openId.length() == 0) {
				return result(false, "openId is required");
			}
			String key = request.optInt("type") + ":" + openId;
			JSONObject user = users.get(key);
			if (user == null) {
				user = newUser(key, "");
			}
			return login(user, "province");
		} else if ("/portrait/upload".equals(path)) {
			return uploadPortrait(request.optString("uid"), request.optString("imageSuffix"), sent.get("image"));
		} else if ("/portrait/local".equals(path)) {
			if (request.optString("uid").length() == 0 || request.optString("imageTag").length() == 0) {
				return new JSONObject().put("result", "0").put("msg", "uid and imageTag are required");
			}
			portraits.put(request.getString("uid"), new JSONObject().put("mode", "local").put("imageTag", request.getString("imageTag")));
			return new JSONObject().put("result", "1");
		} else if ("/portrait/query".equals(path)) {
			JSONObject portrait = portraits.get(request.optString("uid"));
			if (portrait == null) {
				return new JSONObject().put("result", "0").put("msg", "no portrait");
			}
			return new JSONObject(portrait.toString()).put("result", "1");
		} else if ("/value-add/get-service".equals(path)) {
			return offeredServices(request);
		}
		// the rest are a signed-in user's calls
		JSONObject user = byUid.get(tokens.get(request.optString("accessToken")));
		boolean bookings = path.matches("/mobile/(add|delete)(City|Index|Subscribe)|/mobile/subscribes");
		if (user == null || !user.getString("uId").equals(request.optString("uId"))) {
			return bookings ? status(false, "not logged in") : result(false, "not logged in");
		}
		if (bookings) {
			return book(user, path, request);
		} else if ("/mobile/changePsw".equals(path)) {
			if (!user.getString("password").equals(request.optString("oldPassword"))) {
				return result(false, "wrong password");
			}
			user.put("password", request.optString("newPassword"));
			return result(true, "password changed");
		} else if ("/mobile/getInfo".equals(path)) {
			return result(true, null, info(user));
		} else if ("/mobile/updateInfo".equals(path)) {
			JSONObject data = request.optJSONObject("data");
			JSONArray names = data == null ? null : data.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				String name = names.getString(i);
				if (!name.matches("uId|userName|password|groupId|vip")) {
					user.put(name, data.get(name));
				}
			}
			return result(true, null, info(user));
		} else if ("/mobile/bindingEmail".equals(path)) {
			if (!request.optString("email").contains("@")) {
				return result(false, "not an email address");
			}
			user.put("email", request.getString("email"));
			return result(true, null);
		}
		return null;
	}

	private JSONObject register(JSONObject request) throws JSONException {
		String userName = request.optString("userName");
		if (userName.length() == 0 || request.optString("password").length() == 0) {
			return result(false, "userName and password are required");
		}
		if (users.containsKey(userName)) {
			return result(false, "user exists");
		}
		JSONObject user = newUser(userName, request.getString("password"));
		user.put("cellphone", request.optString("cellphone"));
		user.put("email", request.optString("email"));
		return result(true, null, new JSONObject().put("uId", user.getString("uId")));
	}

	private JSONObject newUser(String key, String password) throws JSONException {
		JSONObject user = new JSONObject();
		String uId = String.valueOf(++lastUid);
		user.put("uId", uId).put("userName", key.contains(":") ? "" : key).put("nickName", key.contains(":") ? "" : key);
		user.put("password", password).put("groupId", new JSONArray().put("1")).put("belongProvince", "").put("vip", 0);
		user.put("City", new JSONArray()).put("Index", new JSONArray()).put("Subscribe", new JSONArray());
		users.put(key, user);
		byUid.put(uId, user);
		return user;
	}

	/** A new token for user, with the user's data; the province under the name the call reads. */
	private JSONObject login(JSONObject user, String provinceName) throws JSONException {
		String accessToken = UUID.randomUUID().toString();
		tokens.put(accessToken, user.getString("uId"));
		JSONObject data = new JSONObject();
		for (String name : new String[] { "userName", "nickName", "uId", "groupId", "vip" }) {
			data.put(name, user.get(name));
		}
		data.put(provinceName, user.get("belongProvince"));
		JSONObject result = result(true, null, data).getJSONObject("result");
		result.put("expireTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + LOGIN_MILLIS)));
		return new JSONObject().put("accessToken", accessToken).put("result", result);
	}

	/** The user's data without the password and the bookings. */
	private JSONObject info(JSONObject user) throws JSONException {
		JSONObject info = new JSONObject(user.toString());
		for (String name : new String[] { "password", "City", "Index", "Subscribe" }) {
			info.remove(name);
		}
		return info;
	}

	/** add/delete of cities (cityId), indices (index), subscriptions (serviceIds); the list after it. */
	private JSONObject book(JSONObject user, String path, JSONObject request) throws JSONException {
		if ("/mobile/subscribes".equals(path)) {
			return status(true, null).put("data", subscribed(user));
		}
		String kind = path.replaceFirst("/mobile/(add|delete)", "");
		JSONArray sent = request.optJSONArray("City".equals(kind) ? "cityId" : "Index".equals(kind) ? "index" : "serviceIds");
		if (sent == null || sent.length() == 0) {
			return status(false, "nothing to book");
		}
		JSONArray booked = user.getJSONArray(kind);
		for (int i = 0; i < sent.length(); i++) {
			String id = sent.getString(i);
			if ("Subscribe".equals(kind) && service(id) == null) {
				return status(false, "no service " + id);
			}
			int at = indexOf(booked, id);
			if (path.startsWith("/mobile/add") && at < 0) {
				booked.put(id);
			} else if (path.startsWith("/mobile/delete") && at >= 0) {
				booked.remove(at);
			}
		}
		return status(true, null).put("data", "Subscribe".equals(kind) ? subscribed(user) : booked);
	}

	private JSONArray subscribed(JSONObject user) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray ids = user.getJSONArray("Subscribe");
		for (int i = 0; i < ids.length(); i++) {
			list.put(service(ids.getString(i)));
		}
		return list;
	}

	/** The services offered where the caller is (everywhere, or in its province), marked when subscribed. */
	private JSONObject offeredServices(JSONObject request) throws JSONException {
		JSONObject user = byUid.get(tokens.get(request.optString("accessToken")));
		String provinceId = request.optString("provinceId");
		JSONArray list = new JSONArray();
		for (int i = 0; i < services.length(); i++) {
			JSONObject service = services.getJSONObject(i);
			JSONArray provinces = service.optJSONArray("provinces");
			if (provinces == null || indexOf(provinces, provinceId) >= 0) {
				JSONObject offered = new JSONObject(service.toString());
				offered.put("subscribed", user != null && indexOf(user.getJSONArray("Subscribe"), service.getString("serviceId")) >= 0);
				list.put(offered);
			}
		}
		return status(true, null).put("data", list);
	}

	private JSONObject service(String serviceId) throws JSONException {
		for (int i = 0; i < services.length(); i++) {
			if (services.getJSONObject(i).getString("serviceId").equals(serviceId)) {
				return services.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject uploadPortrait(String uid, String imageSuffix, byte[] image) throws JSONException {
		if (uid.length() == 0 || image == null || image.length == 0) {
			return new JSONObject().put("result", "0").put("msg", "uid and image are required");
		}
		String imageName = "/portrait/image/" + uid + "-" + UUID.randomUUID();
		files.put(imageName + "." + imageSuffix, image);
		JSONObject portrait = new JSONObject().put("mode", "upload").put("imageName", imageName).put("imageSuffix", imageSuffix);
		portraits.put(uid, portrait);
		return new JSONObject(portrait.toString()).put("result", "1");
	}

	private static int indexOf(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return i;
			}
		}
		return -1;
	}

	/** The user centre's answer: {result: {status, msg, data}}. */
	private static JSONObject result(boolean success, String msg, JSONObject data) throws JSONException {
		return new JSONObject().put("result", new JSONObject().put("status", success ? "success" : "failure").put("msg", msg).put("data", data));
	}

	private static JSONObject result(boolean success, String msg) throws JSONException {
		return result(success, msg, null);
	}
}
