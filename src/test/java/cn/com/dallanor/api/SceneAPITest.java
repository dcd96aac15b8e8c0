/*
 * Exercises SceneAPI against StandIns. A scene uploaded with picture and voice files is listed for
 * its city, with links that serve those files. It then gets a text comment and a voice comment, is
 * lauded, and appears in the lauded and statistics queries. Uploads missing their files must
 * report IllegalArgumentException through onError. answer() waits for each call and requires
 * result "1".
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.dallanor.util.LoginUtil;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SceneAPITest {
	private Context context;

	@Before
	public void startStandIns() {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Writes the text as UTF-8 to a new temp file, so each upload carries a known payload the test
	 * can read back.
	 */
	private static File file(String suffix, String content) throws Exception {
		File file = File.createTempFile("scene", suffix);
		Files.write(file.toPath(), content.getBytes("UTF-8"));
		return file;
	}

	/**
	 * Reads a URL's whole body as UTF-8, to prove a listed link serves what was uploaded.
	 */
	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
	}

	private static JSONObject answer(Responses responses) throws Exception {
		JSONObject answer = responses.await().content();
		// The whole answer is the assertion message, so a failing call shows what came back.
		assertEquals(answer.toString(), "1", answer.getString("result"));
		return answer;
	}

	@Test
	public void uploadedSceneIsListedCommentedAndLauded() throws Exception {
		// Saves "uid-7" as the login's user id, the same id the getSecne query below passes.
		LoginUtil.saveVerification(context, "", "", "", "uid-7", null, "", 0, "", "");
		Responses upload = new Responses();
		SceneAPI.uploadScene(context, "{\"cityId\":\"101280101\"}", file(".jpg", "picture"), "jpg", file(".amr", "voice"), "amr", upload);
		answer(upload);

		Responses query = new Responses();
		SceneAPI.getSecne(context, "uid-7", 10, "0", "", "101280101", query);
		// The first scene listed for the city; the two fetches below confirm it is the one just
		// uploaded.
		JSONObject scene = answer(query).getJSONArray("scenes").getJSONObject(0);
		assertEquals("picture", fetch(scene.getString("imageName")));
		assertEquals("voice", fetch(scene.getString("voiceName")));
		String imageName = scene.getString("imageName");

		Responses text = new Responses();
		SceneAPI.uploadComment(context, imageName, "text", "好天气", null, null, "", text);
		answer(text);
		Responses voice = new Responses();
		SceneAPI.uploadComment(context, imageName, "voice", null, file(".amr", "comment"), "amr", "", voice);
		answer(voice);
		Responses comments = new Responses();
		SceneAPI.getComment(context, imageName, 10, "0", comments);
		JSONArray list = answer(comments).getJSONArray("comments");
		// Expects newest first: the voice comment, added second, comes before the text one.
		assertEquals("voice", list.getJSONObject(0).getString("commentType"));
		assertEquals("好天气", list.getJSONObject(1).getString("content"));

		JSONArray names = new JSONArray().put(imageName);
		Responses laud = new Responses();
		SceneAPI.uploadLaud(context, imageName, laud);
		answer(laud);
		Responses lauded = new Responses();
		SceneAPI.inspectLauded(context, names, lauded);
		// The single name asked about must come back as lauded, since it was lauded just above.
		assertEquals(names.toString(), answer(lauded).getJSONArray("lauded").toString());
		Responses counts = new Responses();
		SceneAPI.getComments(context, names, counts);
		JSONObject statistics = answer(counts).getJSONArray("statistics").getJSONObject(0);
		// Two comments and one laud, the calls made above.
		assertEquals(2, statistics.getInt("comments"));
		assertEquals(1, statistics.getInt("lauds"));
	}

	@Test
	public void uploadsWithoutTheirFilesFail() throws Exception {
		Responses scene = new Responses();
		// With null files the failure does not throw here; it arrives through onError.
		SceneAPI.uploadScene(context, "", null, "jpg", null, null, scene);
		assertTrue(scene.await().error instanceof IllegalArgumentException);
		Responses voice = new Responses();
		// A voice comment with no file fails the same way.
		SceneAPI.uploadComment(context, "/scene/image/1", "voice", null, null, "amr", "", voice);
		assertTrue(voice.await().error instanceof IllegalArgumentException);
	}
}
