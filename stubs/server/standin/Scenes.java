/*
 * Stand-in for the SDK's scene service (SceneAPI) on myspace01-03.sample-host.example: pictures
 * with an optional voice, their comments (text or voice) and lauds. Everything is kept in memory
 * as it is sent, newest first, and the pictures and voices are served back where the answers say.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Scenes extends JsonService {
	private final List<Scene> scenes = new ArrayList<Scene>();
	private int lastId = 0;

	private static class Scene {
		JSONObject json;
		List<JSONObject> comments = new ArrayList<JSONObject>();
		Set<String> lauds = new LinkedHashSet<String>();
	}

	Scenes() {
		super(true);
	}

	static void start() throws IOException {
		Scenes service = new Scenes();
		for (int i = 1; i <= 3; i++) {
			String host = "myspace0" + i + ".sample-host.example";
			for (String prefix : new String[] { "/scene/", "/comment/", "/laud/", "/voice/" }) {
				StandIns.handle(host, prefix, service);
			}
		}
	}

	synchronized JSONObject answer(String path, JSONObject request, Map<String, byte[]> sent) throws JSONException {
		JSONObject answer = new JSONObject().put("result", "1");
		if ("/scene/upload".equals(path)) {
			byte[] image = sent.get("image");
			if (image == null || image.length == 0) {
				return failure("image is required");
			}
			String id = String.valueOf(++lastId);
			Scene scene = new Scene();
			scene.json = new JSONObject().put("imageName", "/scene/image/" + id).put("imageSuffix", request.optString("imageSuffix"));
			scene.json.put("uid", request.optString("uid")).put("extra", request.optString("extra"));
			files.put("/scene/image/" + id + "." + request.optString("imageSuffix"), image);
			if (sent.containsKey("voice")) {
				scene.json.put("voiceName", id).put("voiceSuffix", request.optString("voiceSuffix"));
				files.put("/voice/" + id + "." + request.optString("voiceSuffix"), sent.get("voice"));
			}
			scene.json.put("time", System.currentTimeMillis());
			scenes.add(0, scene);
			return answer.put("imageName", scene.json.getString("imageName"));
		} else if ("/scene/query".equals(path)) {
			JSONArray list = new JSONArray();
			int offset = request.optString("offset").matches("\\d+") ? Integer.parseInt(request.getString("offset")) : 0;
			for (Scene scene : scenes) {
				if (matches(request, scene, "uid") && matches(request, scene, "provinceId") && matches(request, scene, "cityId")) {
					if (offset-- <= 0 && list.length() < request.optInt("limit", 20)) {
						list.put(withCounts(scene));
					}
				}
			}
			return answer.put("scenes", list);
		} else if ("/scene/opinionStatistics".equals(path)) {
			JSONArray names = request.getJSONArray("imageNames");
			JSONArray statistics = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				Scene scene = scene(names.getString(i));
				if (scene != null) {
					statistics.put(withCounts(scene).put("imageName", names.getString(i)));
				}
			}
			return answer.put("statistics", statistics);
		}
		Scene scene = scene(request.optString("imageName"));
		if ("/laud/inspectLauded".equals(path)) {
			JSONArray names = request.getJSONArray("imageNames");
			JSONArray lauded = new JSONArray();
			for (int i = 0; i < names.length(); i++) {
				Scene named = scene(names.getString(i));
				if (named != null && named.lauds.contains(request.optString("uid"))) {
					lauded.put(names.getString(i));
				}
			}
			return answer.put("lauded", lauded);
		} else if (scene == null) {
			return path.matches("/(comment|laud)/(upload|query)") ? failure("no such scene") : null;
		} else if ("/laud/upload".equals(path)) {
			if (request.optString("uid").length() == 0) {
				return failure("uid is required");
			}
			scene.lauds.add(request.getString("uid"));
			return answer.put("lauds", scene.lauds.size());
		} else if ("/comment/upload".equals(path)) {
			String type = request.optString("commentType");
			JSONObject comment = new JSONObject().put("uid", request.optString("uid")).put("commentType", type);
			if ("voice".equals(type) && sent.containsKey("voice")) {
				String voiceName = "c" + (++lastId);
				files.put("/voice/" + voiceName + "." + request.optString("voiceSuffix"), sent.get("voice"));
				comment.put("voiceName", voiceName).put("voiceSuffix", request.optString("voiceSuffix"));
			} else if ("text".equals(type) && request.optString("content").length() > 0) {
				comment.put("content", request.getString("content"));
			} else {
				return failure("a text comment needs content, a voice comment its voice");
			}
			comment.put("extra", request.optString("extra")).put("time", System.currentTimeMillis());
			scene.comments.add(0, comment);
			return answer.put("comments", scene.comments.size());
		} else if ("/comment/query".equals(path)) {
			JSONArray list = new JSONArray();
			int offset = request.optString("offset").matches("\\d+") ? Integer.parseInt(request.getString("offset")) : 0;
			for (int i = offset; i < scene.comments.size() && list.length() < request.optInt("limit", 20); i++) {
				list.put(scene.comments.get(i));
			}
			return answer.put("comments", list);
		}
		return null;
	}

	/**
	 * The scene an image name names: the name in the answers ("/scene/image/3"), the address
	 * SceneAPI makes of it, or the bare number.
	 */
	private Scene scene(String imageName) {
		String id = imageName.replaceFirst("\\.[^./]*$", "").replaceFirst(".*/", "");
		for (Scene scene : scenes) {
			if (scene.json.optString("imageName").equals("/scene/image/" + id)) {
				return scene;
			}
		}
		return null;
	}

	/** uid: the uploader's; provinceId, cityId: as the upload's extra (JSON) gives them. */
	private static boolean matches(JSONObject request, Scene scene, String name) {
		String wanted = request.optString(name);
		if (wanted.length() == 0) {
			return true;
		}
		if ("uid".equals(name)) {
			return wanted.equals(scene.json.optString("uid"));
		}
		try {
			return wanted.equals(new JSONObject(scene.json.optString("extra")).optString(name));
		} catch (JSONException e) {
			return false;
		}
	}

	private static JSONObject withCounts(Scene scene) throws JSONException {
		return new JSONObject(scene.json.toString()).put("comments", scene.comments.size()).put("lauds", scene.lauds.size());
	}

	private static JSONObject failure(String msg) throws JSONException {
		return new JSONObject().put("result", "0").put("msg", msg);
	}
}
