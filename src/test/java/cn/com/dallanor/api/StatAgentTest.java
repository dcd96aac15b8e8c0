/*
 * Checks StatAgent's statistics and TrafficStatsService under Robolectric. The setup resets static
 * fields so each test starts as a new process, and StatAgent.onResume asks for the traffic
 * service, which the test then starts from the recorded intent. The first test records a page,
 * counted and timed events and Wi-Fi traffic, then calls onStop in the foreground and in the
 * background, expecting exactly one upload in all and the service stopped. The second test expects
 * traffic to be booked to the network a connectivity broadcast reports.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.dallanor.beans.UserData;
import cn.com.dallanor.util.TrafficStatsService;
import cn.com.dallanor.util.UserIdUtil;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIns;
import standin.WeatherData;

@RunWith(RobolectricTestRunner.class)
public class StatAgentTest {
	private Activity activity;
	private Application app;

	@Before
	public void startAsANewProcess() throws Exception {
		StandIns.start();
		// A bare Activity, so the page recorded later is named "Activity".
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		app = activity.getApplication();
		// the statistics collector and the first-resume flag belong to this test's process
		reset(UserData.class, "instance", null);
		reset(StatAgent.class, "isFirst", true);
	}

	/**
	 * Sets a static field by reflection, private or not; a null value clears it.
	 */
	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Android starting the service that the code asked for. */
	private ServiceController<TrafficStatsService> runStartedService(ServiceController<TrafficStatsService> service) {
		// Robolectric records services the code starts instead of running them, so this skips
		// other recorded starts until the TrafficStatsService intent. The service must have been
		// asked for, otherwise the loop reaches a null intent.
		Intent started = shadowOf(app).getNextStartedService();
		while (!TrafficStatsService.class.getName().equals(started.getComponent().getClassName())) {
			started = shadowOf(app).getNextStartedService();
		}
		// On the first start, builds, creates and starts the service with start id 1. Later starts
		// hand the new intent to the same controller with start id 2.
		return service == null ? Robolectric.buildService(TrafficStatsService.class, started).create().startCommand(0, 1)
				: service.withIntent(started).startCommand(0, 2);
	}

	private static void inBackground(Context context, boolean background) {
		// A single running process for this package, marked background or foreground; the shadow
		// ActivityManager reports only this one.
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), 1, null);
		process.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
				: ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	@Test
	public void pagesEventsAndTrafficAreUploadedOnceTheAppIsInTheBackground() throws Exception {
		// A fixed user id, checked later in the uploaded JSON.
		UserIdUtil.saveUserIdAll(app, "123456789012345");
		// Wi-Fi is the active network, so traffic counted in this test is booked as wifi.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		StatAgent.onResume(activity);
		// onResume asked for the service; starting it here does what Android would do.
		runStartedService(null);
		StatAgent.onEvent(app, "share");
		StatAgent.onEvent(app, "share");
		StatAgent.onEventBegin(app, "video");
		StatAgent.onEventBegin(app, "audio");
		// Each begin/end pair must give one timed entry under its event.
		StatAgent.onEventEnd(app, "video");
		StatAgent.onEventEnd(app, "audio");
		StatAgent.onPause(app, "svc-1");

		// Counted beforehand so that only uploads from this test are examined.
		int received = WeatherData.statistics.size();
		inBackground(app, false);
		// The two onStop calls, one in the foreground and then one in the background, must
		// together give exactly one upload.
		StatAgent.onStop(app);
		inBackground(app, true);
		StatAgent.onStop(app);
		// The upload arrives asynchronously, so the test waits for it for up to 10 s.
		Responses.idleUntil(() -> WeatherData.statistics.size() > received);
		assertEquals(received + 1, WeatherData.statistics.size());

		JSONObject upload = WeatherData.statistics.get(received);
		assertEquals("123456789012345", upload.getString("userId"));
		JSONObject page = upload.getJSONArray("pageViewInfo").getJSONObject(0);
		assertEquals("Activity", page.getString("activities"));
		assertEquals("svc-1", page.getString("serviceId"));
		assertEquals(2, upload.getJSONObject("event").getJSONObject("share").getInt("num"));
		assertEquals(1, upload.getJSONObject("event").getJSONObject("video").getJSONArray("times").length());
		assertEquals(1, upload.getJSONObject("event").getJSONObject("audio").getJSONArray("times").length());
		assertEquals("10", upload.getJSONObject("appTraffic").getString("wifi"));
		// By now the traffic service must also have been stopped.
		assertEquals(TrafficStatsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void trafficIsBookedToTheNetworkInUseAndTheActiveOneGetsTenK() throws Exception {
		// No network is set before onResume here; the broadcast below reports mobile.
		StatAgent.onResume(activity);
		ServiceController<TrafficStatsService> service = runStartedService(null);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
		change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(change);
		// Idling delivers the broadcast. The service start it asks for is then run on the same
		// controller.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		runStartedService(service);

		// Mobile, the active network, shows "10", and wifi, never active here, shows "0".
		JSONObject traffic = TrafficStatsService.getTraffic();
		assertEquals("0", traffic.getString("wifi"));
		assertEquals("10", traffic.getString("mobile"));
		// Ends the service's lifecycle before the test closes.
		service.destroy();
	}
}
