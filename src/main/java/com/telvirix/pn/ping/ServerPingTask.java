package com.telvirix.pn.ping;

import cn.com.dallanor.util.Log;

import com.telvirix.pn.client.PNManager;

/**
 * A queued PNManager task that pings the server once and tells the ping failed listeners when no
 * answer came in time. Like every queued task it ends by starting the next one.
 */
public class ServerPingTask implements Runnable {

	private PNManager pnManager;

	public ServerPingTask(PNManager pnManager) {
		this.pnManager = pnManager;
	}

	@Override
	public void run() {
		Log.ceratePNLog("ServerPingTask.run()...");
		PingManager pingManager = PingManager.getInstanceFor(pnManager.getConnection());
		if (pingManager.pingMyServer()) {
			// Set only on success, so it holds the time of the last answered ping.
			pingManager.lastSuccessfulPingByTask = System.currentTimeMillis();
		} else {
			Log.ceratePNLog("ping failed");
			for (PingFailedListener listener : pingManager.getPingFailedListeners()) {
				listener.pingFailed();
			}
		}
		// Runs after success and failure alike; without it the next queued task would never start.
		pnManager.runTask();
	}
}
