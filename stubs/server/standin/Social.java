/*
 * Stand-in for the four social networks the SDK binds and shares to (CWSocialService, SinaAPI,
 * TencAPI, QzoneAPI, RenrAPI), all https. A plain sign-in stand-in: each network's authorisation
 * page grants at once, redirecting to the caller's redirect address with a new token (or, for a
 * request without an app key or redirect address, with an error); its share calls keep what
 * is shared, in memory, for the token's user, and its user-info call answers from that. A call
 * with a token the network did not give is refused (HTTP 403).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Social extends JsonService {
	/** How long a token lasts, in seconds. */
	private static final int EXPIRES_IN = 7 * 24 * 3600;

	private final String network;
	private final String userPath;
	/** access token -> the user's id on this network */
	private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** user id -> what the user shared */
	private final Map<String, List<JSONObject>> shares = new ConcurrentHashMap<String, List<JSONObject>>();

	private Social(String network, String userPath) {
		super(false);
		this.network = network;
		this.userPath = userPath;
	}

	static void start() throws IOException {
		Social sina = new Social("sina", "/2/users/show.json");
		Https.handle("open.weibo.cn", "/oauth2/authorize", sina.authorizePage("uid"));
		Https.handle("api.weibo.com", "/2/", sina);
		Social tenc = new Social("tenc", "/api/user/info");
		Https.handle("open.t.qq.com", "/cgi-bin/oauth2/authorize", tenc.authorizePage("openid"));
		Https.handle("open.t.qq.com", "/api/", tenc);
		Social qzone = new Social("qzone", "/user/get_simple_userinfo");
		Https.handle("graph.qq.com", "/oauth2.0/authorize", qzone.authorizePage("openid"));
		Https.handle("graph.qq.com", "/share/", qzone);
		Https.handle("openmobile.qq.com", "/user/", qzone);
		Social renr = new Social("renr", "/v2/user/login/get");
		Https.handle("graph.renren.com", "/oauth/authorize", renr.authorizePage(null));
		Https.handle("api.renren.com", "/v2/", renr);
	}

	/** The authorisation page: grants a token to any app key, the user id under idName. */
	private HttpHandler authorizePage(final String idName) {
		return new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = StandIns.query(exchange);
				String redirectUri = query.get("redirect_uri");
				String clientId = query.get("client_id");
				if (redirectUri == null || redirectUri.length() == 0) {
					StandIns.answer(exchange, 400, "redirect_uri is required");
					return;
				}
				String values;
				if (clientId == null || clientId.length() == 0 || !"token".equals(query.get("response_type"))) {
					values = "error=access_denied&error_description=no+app+key";
				} else {
					String token = UUID.randomUUID().toString().replace("-", "");
					String userId = String.valueOf(Math.abs(clientId.hashCode() % 100000)) + tokens.size();
					tokens.put(token, userId);
					values = "access_token=" + token + "&expires_in=" + EXPIRES_IN;
					if (idName != null) {
						values += "&" + idName + "=" + userId;
					}
					if ("qzone".equals(network)) {
						values += "&appid=" + clientId;
					}
				}
				exchange.getResponseHeaders().set("Location", redirectUri + "#" + values);
				StandIns.answer(exchange, 302, new byte[0]);
			}
		};
	}

	/** A call with a token this network did not give is refused. */
	@Override
	int httpStatus(JSONObject answer) {
		return answer.has("error") ? 403 : 200;
	}

	synchronized JSONObject answer(String path, JSONObject request, Map<String, byte[]> sent) throws JSONException {
		String userId = tokens.get(request.optString("access_token"));
		if (userId == null) {
			return new JSONObject().put("error", "invalid access_token");
		}
		List<JSONObject> list = shares.get(userId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			shares.put(userId, list);
		}
		if (path.equals(userPath)) {
			return new JSONObject().put("ret", 0).put("id", userId).put("name", network + " user " + userId).put("shares", list.size());
		}
		JSONObject share = new JSONObject(request.toString());
		share.remove("access_token");
		for (Map.Entry<String, byte[]> file : sent.entrySet()) {
			share.put(file.getKey(), file.getValue().length + " bytes");
		}
		share.put("id", network + "-" + userId + "-" + (list.size() + 1));
		list.add(share);
		return new JSONObject().put("ret", 0).put("id", share.getString("id"));
	}
}
