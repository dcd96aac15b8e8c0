package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.dallanor.util.AuthorizeUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WeatherAPITest {
	private Context context;

	@Before
	public void startStandIns() {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void authorisationIsFetchedWhenExpired() throws Exception {
		assertTrue(AuthorizeUtil.isExpires(context));
		Responses auth = new Responses();
		AuthorizeUtil.oauthWeather(context, auth);
		JSONObject answer = auth.await().content();
		assertEquals("SUCCESS", answer.getString("status"));
		assertFalse(AuthorizeUtil.isExpires(context));
	}
}
