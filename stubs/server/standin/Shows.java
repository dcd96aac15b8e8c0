/*
 * Stand-in for the SDK's show service (ShowAPI) on app.sample-host.example: the show types, the
 * shows by type and gender and a show's detail, from stubs/data/show/shows.json, and the updates
 * sent to it, kept in memory and answered from then on.
 */
package standin;

import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Shows extends JsonService {
	private final JSONArray types;
	private final JSONArray shows;

	Shows() throws IOException {
		super(true);
		JSONObject data = data("show/shows.json");
		types = data.optJSONArray("types");
		shows = data.optJSONArray("shows");
	}

	static void start() throws IOException {
		StandIns.handle("app.sample-host.example", "/second/real-show/", new Shows());
	}

	synchronized JSONObject answer(String path, JSONObject request, Map<String, byte[]> sent) throws JSONException {
		if (request.optString("appKey").trim().length() == 0) {
			return status(false, "appKey can't be empty");
		}
		if ("/second/real-show/get-types.do".equals(path)) {
			return status(true, null).put("data", types);
		} else if ("/second/real-show/get-list.do".equals(path)) {
			JSONObject data = request.optJSONObject("data");
			JSONArray wantedTypes = data == null ? null : data.optJSONArray("type");
			JSONArray list = new JSONArray();
			for (int i = 0; i < shows.length(); i++) {
				JSONObject show = shows.getJSONObject(i);
				boolean typeMatches = wantedTypes == null || wantedTypes.length() == 0;
				for (int j = 0; wantedTypes != null && j < wantedTypes.length(); j++) {
					typeMatches |= show.getString("type").equals(wantedTypes.getString(j));
				}
				boolean genderMatches = data == null || !data.has("gender") || data.getInt("gender") == show.getInt("gender");
				if (typeMatches && genderMatches) {
					list.put(show);
				}
			}
			return status(true, null).put("data", list);
		} else if ("/second/real-show/get-detail.do".equals(path)) {
			JSONObject data = request.optJSONObject("data");
			JSONObject show = show(data == null ? "" : data.optString("id"));
			return show == null ? status(false, "no such show") : status(true, null).put("data", show);
		} else if ("/second/real-show/get-updatemsg.do".equals(path)) {
			JSONArray updates = request.optJSONArray("data");
			JSONArray updated = new JSONArray();
			for (int i = 0; updates != null && i < updates.length(); i++) {
				JSONObject update = updates.getJSONObject(i);
				JSONObject show = show(update.optString("id"));
				if (show == null) {
					return status(false, "no such show " + update.optString("id"));
				}
				JSONArray names = update.names();
				for (int j = 0; j < names.length(); j++) {
					show.put(names.getString(j), update.get(names.getString(j)));
				}
				updated.put(show);
			}
			return status(true, null).put("data", updated);
		}
		return null;
	}

	private JSONObject show(String id) throws JSONException {
		for (int i = 0; i < shows.length(); i++) {
			if (shows.getJSONObject(i).getString("id").equals(id)) {
				return shows.getJSONObject(i);
			}
		}
		return null;
	}
}
