/*
 * Walks ShowAPI through StandIns data. Two show types are listed, and asking for type "1" with the
 * argument 2 gives one show. Updating that show's votes to 12 is then read back through its
 * detail.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ShowAPITest {

	@Test
	public void showsAreListedByTypeAndGenderAndUpdated() throws Exception {
		StandIns.start();
		Context context = RuntimeEnvironment.getApplication();
		Responses types = new Responses();
		ShowAPI.getShowTypes(context, types);
		// The type argument to content() is written out because Java cannot infer a generic result
		// in the middle of a call chain.
		assertEquals(2, types.await().<JSONObject>content().getJSONArray("data").length());

		Responses list = new Responses();
		ShowAPI.getShowList(context, new JSONArray().put("1"), 2, list);
		JSONArray shows = list.await().<JSONObject>content().getJSONArray("data");
		assertEquals(1, shows.length());
		String id = shows.getJSONObject(0).getString("id");

		Responses update = new Responses();
		// The update takes an array of objects, each with an id and the fields to change.
		ShowAPI.updateShow(context, new JSONArray().put(new JSONObject().put("id", id).put("votes", 12)), update);
		assertEquals("SUCCESS", update.await().<JSONObject>content().getString("status"));
		Responses detail = new Responses();
		ShowAPI.getShowDetail(context, id, detail);
		assertEquals(12, detail.await().<JSONObject>content().getJSONObject("data").getInt("votes"));
	}
}
