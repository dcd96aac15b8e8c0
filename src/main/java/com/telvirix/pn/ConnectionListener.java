package com.telvirix.pn;

/**
 * Told when a connection closes, on purpose or on an error, and of the reconnection attempts.
 */
public interface ConnectionListener {

	/**
	 * The connection was closed on purpose.
	 */
	public void connectionClosed();

	/**
	 * The connection was closed because of an error.
	 */
	public void connectionClosedOnError(Exception e);

	/**
	 * The connection will try to reconnect in the given number of seconds.
	 */
	public void reconnectingIn(int seconds);

	/**
	 * The connection reconnected to the server.
	 */
	public void reconnectionSuccessful();

	/**
	 * An attempt to reconnect failed.
	 */
	public void reconnectionFailed(Exception e);
}
