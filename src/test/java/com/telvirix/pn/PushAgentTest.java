/*
 * Robolectric tests of the push client, run against servers that StandIns.start() sets up.
 * startServices does by hand what Android would do when IntentService starts: it binds
 * NotificationService, starts IntentService and waits until the PNManager is connected and the
 * ping alarm is set. The tests then push a notification, fire the ping alarm, break the socket or
 * send DISCONNECT, and check the connection and the alarm through waitFor. notificationService is
 * set in startServices, which all four tests call, and @After destroys it.
 */
package com.telvirix.pn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.dallanor.api.PushAgent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import com.telvirix.pn.client.IntentService;
import com.telvirix.pn.client.NotificationService;
import com.telvirix.pn.client.Notifier;
import com.telvirix.pn.client.PNManager;
import com.telvirix.pn.client.packet.PongProvider;
import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.ping.PingManager;
import com.telvirix.pn.provider.PacketProvider;
import com.telvirix.pn.provider.ProviderManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.PushServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PushAgentTest {

	private Application app;
	/**
	 * Kept so that a later intent, such as DISCONNECT, reaches the same service instance.
	 */
	private ServiceController<IntentService> intentService;
	private ServiceController<NotificationService> notificationService;

	@Before
	public void startStandIns() {
		StandIns.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServices() {
		notificationService.destroy();
	}

	/**
	 * Does what Android does when IntentService is started: creates it, and the NotificationService
	 * it starts and binds through the action the manifest declares. Returns once connected with the
	 * ping scheduled.
	 */
	private PNManager startServices(Intent intent) {
		Intent bindIntent = new Intent("com.telvirix.pn.client.NotificationService");
		// Checks that the manifest resolves the bind action to NotificationService, the class the
		// test builds.
		assertEquals(NotificationService.class.getName(),
				app.getPackageManager().resolveService(bindIntent, 0).serviceInfo.name);
		notificationService = Robolectric.buildService(NotificationService.class, bindIntent).create();
		// Robolectric only connects bindService when a binder is registered for the component. It
		// has to be registered before IntentService starts on the next line, because that start is
		// what binds.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
				NotificationService.class), notificationService.get().onBind(bindIntent));
		intentService = Robolectric.buildService(IntentService.class, intent).create().startCommand(0, 1);
		assertEquals(bindIntent.getAction(), shadowOf(app).getNextStartedService().getAction());
		final PNManager pnManager = notificationService.get().getPNManager();
		// The connection is made off the main thread, so the test polls until it is connected and
		// the ping alarm is scheduled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return pnManager.isConnected() && alarms().peekNextScheduledAlarm() != null;
			}
		});
		return pnManager;
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Fires the ping alarm: its intent starts NotificationService. */
	private void firePingAlarm() {
		// The alarm's PendingIntent keeps the intent it was made from; delivering that intent
		// stands in for the alarm going off.
		Intent ping = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), ping.getComponent().getClassName());
		// Delivered to the existing service instance with a new start id, as Android does for a
		// service that is already running.
		notificationService.withIntent(ping).startCommand(0, 2);
	}

	private void waitFor(Callable<Boolean> condition) {
		try {
			// Tries at most 200 times, 100 ms apart, so about 20 s. Each try also runs the main
			// looper, which is where posted callbacks land. A failed assertTrue passes through
			// unchanged, because AssertionError is not an Exception; anything the condition throws
			// is wrapped.
			for (int i = 0; i < 200 && !condition.call(); i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			assertTrue(condition.call());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void enableConnectsAndShowsAPushedNotificationThroughTheNotifier() throws Exception {
		// A one-element array, because the anonymous handler can only write to a field or array
		// element, not to a local.
		final boolean[] lookupOverHttps = new boolean[1];
		final HttpHandler getIp = StandIns.handle("push-api.example", "/gpns/sender/get-ip.do", null);
		// Wraps the existing get-ip handler: it records whether the request came over HTTPS and
		// then hands the exchange on unchanged.
		StandIns.handle("push-api.example", "/gpns/sender/get-ip.do", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				lookupOverHttps[0] = exchange instanceof HttpsExchange;
				getIp.handle(exchange);
			}
		});
		PushAgent pushAgent = PushAgent.getInstance(app);
		pushAgent.setNotifier(new Notifier(app));
		pushAgent.enable();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(IntentService.class.getName(), started.getComponent().getClassName());
		try {
			startServices(started);
		} finally {
			// Puts the unwrapped handler back, even if the start fails.
			StandIns.handle("push-api.example", "/gpns/sender/get-ip.do", getIp);
		}
		assertTrue(lookupOverHttps[0]);

		// id 7 is the number the test later looks up in NotificationManager.
		JSONObject notification = new JSONObject().put("type", "1").put("id", 7)
				.put("title", "暴雨预警").put("content", "今夜有暴雨 #1").put("detail", "warning/7");
		HttpURLConnection sender = (HttpURLConnection) new URL(
				"http://push-api.example/gpns/sender/send.do").openConnection();
		sender.setDoOutput(true);
		OutputStream out = sender.getOutputStream();
		out.write(notification.toString().getBytes("UTF-8"));
		out.close();
		assertEquals(200, sender.getResponseCode());
		final NotificationManager notificationManager = (NotificationManager) app
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The push reaches the client asynchronously, so the test waits for a notification with
		// the pushed id to appear.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notificationManager).getNotification(7) != null;
			}
		});
		Notification shown = shadowOf(notificationManager).getNotification(7);
		assertEquals("暴雨预警", shadowOf(shown).getContentTitle());
		assertEquals("今夜有暴雨 #1", shadowOf(shown).getContentText());
	}

	@Test
	public void theHeartbeatIntervalSchedulesThePingThatTheServerAnswers() {
		final PNManager pnManager = startServices(new Intent(app, IntentService.class));
		assertEquals(PushServer.HEARTBEAT_INTERVAL, alarms().peekNextScheduledAlarm().getIntervalMs());

		firePingAlarm();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A last successful ping time above 0 means a pong came back for the ping the
				// alarm triggered.
				return PingManager.getInstanceFor(pnManager.getConnection()).getLastSuccessfulPing() > 0;
			}
		});
	}

	@Test
	public void aDroppedConnectionOrAFailedPingLeadsToReconnection() throws Exception {
		final PNConnection connection = startServices(new Intent(app, IntentService.class)).getConnection();
		// Counts as closed only when the connection is down and the ping alarm has been cancelled;
		// reconnected needs both back.
		Callable<Boolean> closed = new Callable<Boolean>() {
			public Boolean call() {
				return !connection.isConnected() && alarms().peekNextScheduledAlarm() == null;
			}
		};
		Callable<Boolean> reconnected = new Callable<Boolean>() {
			public Boolean call() {
				return connection.isConnected() && alarms().peekNextScheduledAlarm() != null;
			}
		};

		// dropped: the read fails
		connection.socket.close();
		waitFor(closed);
		waitFor(reconnected);

		// dropped: the reader meets the end of the stream
		connection.socket.shutdownInput();
		waitFor(closed);
		waitFor(reconnected);

		// the pong goes unread, so only the unanswered ping finds the connection dead
		ProviderManager.getInstance().addPacketProvider("5", new PacketProvider() {
			public Packet parsePacket(String body) {
				return null;
			}
		});
		try {
			firePingAlarm();
			// With the pong dropped, the only way for the connection to close is the ping going
			// unanswered.
			waitFor(closed);
		} finally {
			// Restores the real pong parser even when the wait fails, so that reconnection and
			// later tests see pongs again.
			ProviderManager.getInstance().addPacketProvider("5", new PongProvider());
		}
		waitFor(reconnected);
	}

	@Test
	public void disconnectClosesTheConnectionAndStopsThePing() {
		PNManager pnManager = startServices(new Intent(app, IntentService.class));

		// DISCONNECT reaches IntentService as a second start command, as it would through
		// startService.
		intentService.withIntent(new Intent(app, IntentService.class)
				.setAction("com.telvirix.pn.client.DISCONNECT")).startCommand(0, 2);
		final PNConnection connection = pnManager.getConnection();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return connection.isSocketClosed();
			}
		});
		assertFalse(connection.isConnected());
		assertNull(alarms().peekNextScheduledAlarm());
		// After an explicit disconnect, reconnection must stay off, unlike after the drops in the
		// previous test.
		assertFalse(pnManager.getReconnectionManager().isReconnectionAllowed());
	}
}
