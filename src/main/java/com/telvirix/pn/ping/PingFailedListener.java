package com.telvirix.pn.ping;

/**
 * Told when the server did not answer a ping in time.
 */
public interface PingFailedListener {

	/**
	 * Called from ServerPingTask.run, once for each failed ping.
	 */
	public void pingFailed();
}
