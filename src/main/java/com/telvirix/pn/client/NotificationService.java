/*
 * Hosts PNManager and runs its connect and disconnect work on one background thread. onCreate
 * builds PNManager and then queues start, which listens for data connection state changes through
 * PhoneStateChangeListener before connecting. Binder clients' connect and disconnect calls go
 * through TaskSubmitter onto the same single-thread executor, so they run one at a time in
 * submission order. onDestroy stops listening, disconnects and shuts the executor down, after
 * which new submissions are dropped.
 */
package com.telvirix.pn.client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.dallanor.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NotificationService extends Service {

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneStateListener = new PhoneStateChangeListener(this);
	private PNManager pnManager;
	/**
	 * A single worker thread, so queued connect and disconnect tasks never overlap.
	 */
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private TaskSubmitter taskSubmitter = new TaskSubmitter(this);
	private TaskTracker taskTracker = new TaskTracker(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceImpl();
	}

	@Override
	public void onCreate() {
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		pnManager = new PNManager(this);		
		// pnManager is assigned before this submit, so the queued start sees it; start runs on the
		// executor rather than on the main thread.
		this.taskSubmitter.submit(new Runnable() {
			@Override
			public void run() {
				NotificationService.this.start();
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.ceratePNLog("onDestroy()...");
		stop();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		Log.ceratePNLog("onStart()...");
		if (intent != null) {
			String action = intent.getAction();
			if ("com.telvirix.pn.client.PING".equals(action)) {
				// Guards against a PING arriving before onCreate has set pnManager.
				if (pnManager != null) {
					pnManager.pingMyService();
				}
			}
		}
	}
	
	public ExecutorService getExecutorService(){
		return executorService;
	}

	public TaskSubmitter getTaskSubmitter() {
		return taskSubmitter;
	}
	
	public TaskTracker getTaskTracker() {
		return taskTracker;
	}

	public PNManager getPNManager() {
		return pnManager;
	}
	
	private void start()  {
		Log.ceratePNLog("start()...");
		registerConnectivityReceiver();
		pnManager.connect();
	}
	
	private void registerConnectivityReceiver(){
		Log.ceratePNLog("registerConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
	}
	
	private void unregisterConnectivityReceiver(){
		Log.ceratePNLog("unregisterConnectivityReceiver()...");
		telephonyManager.listen(phoneStateListener,PhoneStateListener.LISTEN_NONE);
	}
	
	private void stop() {
		Log.ceratePNLog("stop()...");	
		unregisterConnectivityReceiver();
		// This disconnect runs on the calling thread, not through the executor; after shutdown,
		// tasks already queued still run, but TaskSubmitter refuses new ones.
		pnManager.disconnect();
		executorService.shutdown();
	}

	/**
	 * Each method only queues its work, so the caller returns without waiting for the connection
	 * to change.
	 */
	private class ServiceImpl extends INotificationService.Stub {

		@Override
		public void connect() throws RemoteException {
			Log.ceratePNLog("connect()...");
			taskSubmitter.submit(new Runnable() {
				@Override
				public void run() {
					getPNManager().connect();
				}
			});
		}

		@Override
		public void disconnect() throws RemoteException {
			Log.ceratePNLog("disconnect()...");
			taskSubmitter.submit(new Runnable() {
				@Override
				public void run() {
					getPNManager().disconnect();
				}
			});
		}

	}

	public class TaskSubmitter {	
		final NotificationService notificationService;	
		public TaskSubmitter(NotificationService notificationService) {
			this.notificationService = notificationService;
		}
		/**
		 * Returns null instead of submitting when the executor is shut down or terminated or the
		 * task is null; for example, a connect call after onDestroy has run stop gives null and
		 * makes no connection attempt.
		 */
		public Future<?> submit(Runnable task) {
			Future<?> result = null;
			if (!notificationService.getExecutorService().isTerminated()&& !notificationService.getExecutorService().isShutdown()&& task != null) {
					result = notificationService.getExecutorService().submit(task);
			}
			return result;
		}

	}

	public class TaskTracker {	
		final NotificationService notificationService;
		public int count;
		public TaskTracker(NotificationService notificationService) {
			this.notificationService = notificationService;
			this.count = 0;
		}
		public void increase() {
			// The service's tracker is this same instance, so the lock keeps increments and
			// decrements from different threads from interleaving.
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count++;
				Log.ceratePNLog( "Incremented task count to " + count);
			}
		}
		public void decrease() {
			synchronized (notificationService.getTaskTracker()) {
				notificationService.getTaskTracker().count--;
				Log.ceratePNLog("Decremented task count to " + count);
			}
		}
	}
}
