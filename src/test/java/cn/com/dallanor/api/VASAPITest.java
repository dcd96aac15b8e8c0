/*
 * Runs the value-added service calls as one chained scenario for a freshly registered and
 * logged-in user. It subscribes service 102, finds it in the subscribed list, sees the
 * subscription flagged in the offered list, then unsubscribes it. Each step reads its Responses
 * through await() before the next call starts, so the calls never overlap and later steps see
 * earlier results.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class VASAPITest {

	@Test
	public void subscribedServiceIsListedUntilUnsubscribed() throws Exception {
		StandIns.start();
		Context context = RuntimeEnvironment.getApplication();
		// Registration is awaited before login, and login before any service call, so the calls
		// below act for the user "vas".
		Responses register = new Responses();
		UserAPI.register(context, "vas", "pw", "", "", register);
		register.await();
		Responses login = new Responses();
		UserAPI.login(context, "vas", "pw", login);
		login.await();

		Responses subscribe = new Responses();
		VASAPI.subscribeVAS(context, new JSONArray().put("102"), subscribe);
		assertEquals("SUCCESS", subscribe.await().<JSONObject>content().getString("status"));
		Responses subscribed = new Responses();
		VASAPI.subscribedVAS(context, subscribed);
		assertEquals("102", subscribed.await().<JSONObject>content().getJSONArray("data").getJSONObject(0).getString("serviceId"));

		Responses offered = new Responses();
		VASAPI.getVAS(context, "10101", "116.4", "39.9", "101010100", new JSONArray(), offered);
		JSONArray services = offered.await().<JSONObject>content().getJSONArray("data");
		// The offered list has four entries; after the subscription above, the entry at index 1 is
		// expected to be flagged subscribed and the entry at index 0 not.
		assertEquals(4, services.length());
		assertTrue(services.getJSONObject(1).getBoolean("subscribed"));
		assertFalse(services.getJSONObject(0).getBoolean("subscribed"));

		Responses unsubscribe = new Responses();
		VASAPI.unsubscribeVAS(context, new JSONArray().put("102"), unsubscribe);
		// Removing the only subscription leaves an empty data array in the answer.
		assertEquals(0, unsubscribe.await().<JSONObject>content().getJSONArray("data").length());
	}
}
