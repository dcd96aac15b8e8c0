package com.telvirix.pn;

import cn.com.dallanor.util.Log;

import java.io.IOException;

/**
 * Reconnects a connection that was closed on an error or found dead, on one thread, waiting
 * longer after each failed attempt, until the connection is up again or is closed on purpose.
 */
public class ReconnectionManager implements ConnectionListener {

	private Connection connection;
	private Thread reconnectionThread;

	/**
	 * Set when the connection is closed on purpose, which ends the attempts.
	 */
	volatile boolean done = false;

	public ReconnectionManager(Connection connection) {
		this.connection = connection;
	}

	public boolean isReconnectionAllowed() {
		return !done && !connection.isConnected();
	}

	public boolean isRunning() {
		return reconnectionThread != null && reconnectionThread.isAlive();
	}

	/**
	 * Starts the attempts, unless they are running. A connection still marked connected (found dead
	 * by a failed ping) is first closed as on an error, which calls this again through
	 * connectionClosedOnError.
	 */
	public void reconnect() {
		if (connection.isConnected()) {
			connection.notifyConnectionError(new IOException("The connection is dead"));
			return;
		}
		// Synchronized so that two callers cannot both find no thread running and start two.
		synchronized (this) {
			if (isRunning()) {
				return;
			}
			reconnectionThread = new Thread() {

				private int attempts = 0;

				/**
				 * Seconds to wait before the next attempt: 2, 4, 8, 16, 32, then 60.
				 */
				private int timeDelay() {
					attempts++;
					// attempts 1 to 5 give 1 << attempts, that is 2 to 32 seconds; from the 6th
					// attempt on, 60. attempts never resets within one thread.
					return attempts > 5 ? 60 : 1 << attempts;
				}

				@Override
				public void run() {
					while (isReconnectionAllowed()) {
						int remainingSeconds = timeDelay();
						// Count down one second at a time, so listeners hear reconnectingIn every
						// second and a close on purpose ends the wait within a second.
						while (isReconnectionAllowed() && remainingSeconds > 0) {
							notifyAttemptToReconnectIn(remainingSeconds);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								// An interrupt ends the attempts at once.
								return;
							}
							remainingSeconds--;
						}
						try {
							// Without a network this attempt is skipped, but the loop goes on and
							// the next delay still grows.
							if (isReconnectionAllowed() && connection.isNetworkAvailable()) {
								Log.ceratePNLog("reconnect...");
								connection.connect();
							}
						} catch (Exception e) {
							// A failed connect is reported, and the loop goes on while
							// reconnection is still allowed.
							notifyReconnectionFailed(e);
						}
					}
				}
			};
			reconnectionThread.setName("PN Reconnection Manager");
			reconnectionThread.setDaemon(true);
			reconnectionThread.start();
		}
	}

	protected void notifyReconnectionFailed(Exception exception) {
		Log.ceratePNLog("reconnection failed:" + exception.toString());
		for (ConnectionListener listener : connection.getConnectionListeners()) {
			listener.reconnectionFailed(exception);
		}
	}

	protected void notifyAttemptToReconnectIn(int seconds) {
		for (ConnectionListener listener : connection.getConnectionListeners()) {
			listener.reconnectingIn(seconds);
		}
	}

	@Override
	public void connectionClosed() {
		done = true;
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		// An error clears an earlier close on purpose, so that attempts may start again.
		done = false;
		if (isReconnectionAllowed()) {
			reconnect();
		}
	}

	@Override
	public void reconnectingIn(int seconds) {
	}

	@Override
	public void reconnectionSuccessful() {
	}

	@Override
	public void reconnectionFailed(Exception e) {
	}
}
