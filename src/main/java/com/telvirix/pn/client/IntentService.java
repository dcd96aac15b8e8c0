/*
 * Relays connect and disconnect commands from broadcasts to NotificationService through its
 * binder. On creation it starts and binds NotificationService, and the connection callback stores
 * the binder proxy in iService. onStart then forwards CONNECT and DISCONNECT to that proxy, and
 * PACKAGE_REMOVED starts and binds again.
 */
package com.telvirix.pn.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.com.dallanor.util.Log;

public class IntentService extends Service {

	private INotificationService iService = null;
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.ceratePNLog( "IntentService onServiceConnected()...");
			iService = INotificationService.Stub.asInterface(service);
		}
	};

	@Override
	public void onCreate() {
		Log.ceratePNLog("IntentService onCreate()...");
		startAndBindService();
	}

	@Override
	public void onDestroy() {
		unbindService(conn);
	}

	/**
	 * Returns null, so this service cannot be bound and only acts on start intents.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent,int startId) {
		Log.ceratePNLog("IntentService onStart()...");
		if (intent != null) {
			String action = intent.getAction();
			if ("com.telvirix.pn.client.CONNECT".equals(action)) {
				// iService stays null until onServiceConnected runs, which happens some time after
				// bindService returns, so a command that arrives before binding finishes, or after
				// the remote side disconnects, is dropped rather than queued.
				if (iService != null) {
					try {
						iService.connect();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else if ("com.telvirix.pn.client.DISCONNECT".equals(action)) {
				if (iService != null) {
					try {
						iService.disconnect();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else if ("com.telvirix.pn.client.PACKAGE_REMOVED".equals(action)) {
				startAndBindService();
			}
		}
	}
	
	/**
	 * 启动服务，并绑定
	 */
	private void startAndBindService(){
		Intent _intent = new Intent("com.telvirix.pn.client.NotificationService");
		// Bound within this app's package: a service intent must name its package or class from Android 5 on.
		_intent.setPackage(getPackageName());
		// Starting the service as well as binding it keeps it running as a started service after
		// unbindService in onDestroy.
		startService(_intent);
		bindService(_intent, conn, Context.BIND_AUTO_CREATE);
	}

}
