/*
 * Checks that the update-version call, run against what StandIns.start() serves, reports "FAILURE"
 * with the message "no newer version" for the installed app.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CommonAPITest {

	@Test
	public void theInstalledVersionIsTheNewest() throws Exception {
		StandIns.start();
		Responses check = new Responses();
		CommonAPI.updateVersion(RuntimeEnvironment.getApplication(), check);
		// await idles the main looper until the handler is called, and content() fails the test if
		// onError came instead.
		JSONObject answer = check.await().content();
		assertEquals("FAILURE", answer.getString("status"));
		assertEquals("no newer version", answer.getString("msg"));
	}
}
