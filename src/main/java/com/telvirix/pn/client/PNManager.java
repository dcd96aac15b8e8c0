/*
 * Keeps one persistent push connection and runs connect, disconnect and ping work one task at a
 * time on the service's executor. addTask starts a task at once when nothing is queued or running,
 * and otherwise appends it to taskList. Each task shown here ends by calling runTask, which starts
 * the next queued task, so a task that never calls runTask stalls the queue. ConnectTask builds
 * the connection, registers packet providers and listeners, and connects. A repeating AlarmManager
 * alarm sends the PING intent back to NotificationService, and the alarm is cancelled when the
 * connection closes.
 */
package com.telvirix.pn.client;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;

import cn.com.dallanor.util.Log;

import com.telvirix.pn.ConnectionListener;
import com.telvirix.pn.PNConfiguration;
import com.telvirix.pn.PNConnection;
import com.telvirix.pn.PacketListener;
import com.telvirix.pn.ReconnectionManager;
import com.telvirix.pn.client.packet.HeartbeatIntervaListener;
import com.telvirix.pn.client.packet.HeartbeatIntervaPacket;
import com.telvirix.pn.client.packet.HeartbeatIntervaProvider;
import com.telvirix.pn.client.packet.NotificationPacket;
import com.telvirix.pn.client.packet.NotificationPacketListener;
import com.telvirix.pn.client.packet.NotificationPacketProvider;
import com.telvirix.pn.client.packet.PongProvider;
import com.telvirix.pn.client.packet.PushAddPacket;
import com.telvirix.pn.client.packet.PushAddPacketListener;
import com.telvirix.pn.client.packet.PushAddPacketProvider;
import com.telvirix.pn.filter.PacketTypeFilter;
import com.telvirix.pn.ping.ServerPingTask;
import com.telvirix.pn.provider.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class PNManager {
	private PNConnection connection;
	private ReconnectionManager reconnectionManager;
	private ConnectionListener connectionListener;
	private NotificationService.TaskSubmitter taskSubmitter;
	private NotificationService.TaskTracker taskTracker;
	/**
	 * Tasks waiting for the running one to finish, taken first-in first-out; guarded by
	 * synchronizing on the list itself.
	 */
	private List<Runnable> taskList;
	/**
	 * True while a submitted task has not yet called runTask; read and written only inside the
	 * taskList lock.
	 */
	private boolean running;
	private Future<?> futureTask;
	private Handler handler;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private Context context;
	private PacketListener notificationPacketListener;

	public PNManager(NotificationService context) {
		this.running = false;
		this.context = context;
		this.taskSubmitter = context.getTaskSubmitter();
		this.taskTracker = context.getTaskTracker();
		this.notificationPacketListener = new NotificationPacketListener(this);
		this.taskList = new ArrayList<Runnable>();

		this.alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		// The same PendingIntent is used to schedule and to cancel the alarm, so cancel always
		// matches what setRepeating registered.
		Intent pingIntent = new Intent(context, NotificationService.class);
		pingIntent.setAction("com.telvirix.pn.client.PING");
		pendingIntent = PendingIntent.getService(context, 0, pingIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		handler = new Handler();
		// Both kinds of close cancel the ping alarm so it stops waking the service for a dead
		// connection; the reconnection callbacks do nothing here.
		connectionListener = new ConnectionListener() {
			@Override
			public void connectionClosed() {
				maybeStopPingServerTask();
			}

			@Override
			public void connectionClosedOnError(Exception e) {
				maybeStopPingServerTask();
			}

			@Override
			public void reconnectionSuccessful() {
			}

			@Override
			public void reconnectingIn(int seconds) {
			}

			@Override
			public void reconnectionFailed(Exception e) {
			}
		};
	}

	public Context getContext() {
		return context;
	}

	public void connect() {
		Log.ceratePNLog("connect()...");
		addTask(new ConnectTask());
	}

	public void disconnect() {
		Log.ceratePNLog("disconnect()...");
		terminatePersistentConnection();
	}

	/**
	 * Queued like any other task, so a disconnect asked for while ConnectTask runs waits until
	 * that task has called runTask.
	 */
	private void terminatePersistentConnection() {
		Log.ceratePNLog("terminatePersistentConnection()...");
		final PNManager pnManager = this;
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (pnManager.isConnected()) {
					Log.ceratePNLog("terminatePersistentConnection()... run()");
					pnManager.getConnection().removePacketListener(
							pnManager.getNotificationPacketListener());
					pnManager.getConnection().disconnect();
				}
				// Runs even when the connection is already down, so the reconnection manager is
				// told of the close in both cases.
				if (pnManager.getReconnectionManager() != null) {
					Log.ceratePNLog("reconnectionClosed...");
					pnManager.getReconnectionManager().connectionClosed();
				}
				// Hands the queue on to the next task; without this call, tasks added later would
				// never run.
				pnManager.runTask();
			}
		};
		addTask(runnable);
	}

	public PNConnection getConnection() {
		return connection;
	}

	public void setConnection(PNConnection connection) {
		this.connection = connection;
	}

	public ReconnectionManager getReconnectionManager() {
		return reconnectionManager;
	}

	public void setReconnectionManager(
			ReconnectionManager reconnectionManager) {
		this.reconnectionManager = reconnectionManager;
	}

	public ConnectionListener getConnectionListener() {
		return connectionListener;
	}

	public PacketListener getNotificationPacketListener() {
		return notificationPacketListener;
	}

	public Handler getHandler() {
		return handler;
	}

	public AlarmManager getAlarmManager() {
		return alarmManager;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	/**
	 * Called at the end of each task. It clears the running state, then starts the oldest queued
	 * task, if any. The final decrease balances the increase that addTask made for the task now
	 * finishing. Example: connect() then disconnect() in quick succession gives ConnectTask
	 * running and the terminate task queued; ConnectTask's runTask submits the terminate task, and
	 * its decrease accounts for ConnectTask.
	 */
	public void runTask() {
		Log.ceratePNLog("runTask()...");
		synchronized (taskList) {
			running = false;
			futureTask = null;
			if (!taskList.isEmpty()) {
				Runnable runnable = taskList.get(0);
				taskList.remove(0);
				running = true;
				futureTask = taskSubmitter.submit(runnable);
				// A null Future means the submit did not schedule the task, so its tracker count
				// is dropped here.
				if (futureTask == null) {
					taskTracker.decrease();
				}
			}
		}
		taskTracker.decrease();
		Log.ceratePNLog("runTask()...done");
	}

	public boolean isConnected() {
		return connection != null && connection.isConnected();
	}

	private void addTask(Runnable runnable) {
		Log.ceratePNLog("addTask(runnable)...");
		// Counted before the lock, so the tracker covers the task whether it starts now or waits
		// in the queue.
		taskTracker.increase();
		synchronized (taskList) {
			if ((taskList.isEmpty()) && (!running)) {
				running = true;
				futureTask = this.taskSubmitter.submit(runnable);
				if (futureTask == null) {
					taskTracker.decrease();
				}
			} else {
				Log.ceratePNLog("addTask to taskList");
				taskList.add(runnable);
			}
		}
		Log.ceratePNLog("addTask(runnable)... done");
	}

	/**
	 * Adds no ping task while disconnected, so a PING alarm that fires after a drop does nothing
	 * here.
	 */
	public void pingMyService() {
		if (isConnected()) {
			ServerPingTask pingServerTask = new ServerPingTask(this);
			addTask(pingServerTask);
		}
	}

	public void maybeSchedulePingServerTask() {
		Log.ceratePNLog("maybeSchedulePingServerTask()...");
		// AlarmManager reads the interval as milliseconds. Example: an interval of 60000 makes the
		// first alarm fire 60 s of elapsed realtime from now and then every 60 s. Reissuing with
		// the same PendingIntent replaces the earlier alarm rather than adding a second one.
		int pingInteval = PNConfiguration.getDefaultPingInterval();
		long nextPingTime = SystemClock.elapsedRealtime()
				+ pingInteval;
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				nextPingTime, pingInteval, pendingIntent);
	}

	public void maybeStopPingServerTask() {
		Log.ceratePNLog("maybeStopPingServerTask()...");
		alarmManager.cancel(pendingIntent);
	}

	private class ConnectTask implements Runnable {
		public void run() {
			Log.ceratePNLog("ConnectTask.run()...");
			// Skips everything when a connection is already up or a reconnection is in progress,
			// so at most one connection is built by this path.
			if (!isConnected()) {
				if ((reconnectionManager != null)
						&& (reconnectionManager.isRunning())) {
					Log.ceratePNLog("reconnectionThread..isAlive..return");
				} else {
					PNConnection persistentConn = new PNConnection(context, true);
					setConnection(persistentConn);
					reconnectionManager = new ReconnectionManager(
							persistentConn);
					// Providers are keyed by these strings and listeners are filtered by packet
					// class, so each listener only sees the packet type that its provider
					// produces.
					ProviderManager.getInstance().addPacketProvider("1",
							new PushAddPacketProvider());
					PushAddPacketListener pushAddListener = new PushAddPacketListener(
							PNManager.this);
					PacketTypeFilter pushAddfilter = new PacketTypeFilter(
							PushAddPacket.class);
					persistentConn.addPacketListener(
							pushAddListener, pushAddfilter);

					ProviderManager.getInstance().addPacketProvider("3",
							new HeartbeatIntervaProvider());
					HeartbeatIntervaListener HBIListener = new HeartbeatIntervaListener(
							PNManager.this);
					PacketTypeFilter HBIfilter = new PacketTypeFilter(
							HeartbeatIntervaPacket.class);
					persistentConn.addPacketListener(HBIListener, HBIfilter);
					ProviderManager.getInstance().addPacketProvider("5",
							new PongProvider());

					ProviderManager.getInstance().addPacketProvider("7",
							new NotificationPacketProvider());
					PacketTypeFilter packetFilter = new PacketTypeFilter(
							NotificationPacket.class);
					persistentConn.addPacketListener(
							getNotificationPacketListener(), packetFilter);

					// Connection listeners are attached before connect(), so a close or error
					// during or right after connecting still reaches them.
					if (reconnectionManager != null) {
						persistentConn.addConnectionListener(reconnectionManager);
					}
					if (connectionListener != null) {
						persistentConn.addConnectionListener(connectionListener);
					}
					try {
						persistentConn.connect();
						Log.ceratePNLog("PN connected successfully");
					} catch (Exception e) {
						Log.ceratePNLog("PN connection failed" + e.toString());
						// A failed first connect is handed to the reconnection manager when it
						// allows reconnection; otherwise the failure is only logged.
						if ((reconnectionManager != null)
								&& (reconnectionManager.isReconnectionAllowed())) {
							reconnectionManager.reconnect();
						}
					}
				}
			} else {
				Log.ceratePNLog("PN connected already");
			}
			// Reached on every branch, including a failed connect, so the queue keeps moving.
			runTask();
		}

	}
}
