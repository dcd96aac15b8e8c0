package com.telvirix.pn;

/**
 * Told when a connection is established for the first time.
 */
public interface ConnectionCreationListener {

	/**
	 * These listeners are held statically and shared by every connection.
	 */
	public void connectionCreated(Connection connection);
}
