package com.telvirix.pn;

/**
 * The host and port of the push server, as the server lookup gives them.
 */
public class ConnectionConfiguration {

	private String host;
	private int port;

	/**
	 * Host and port are kept as given, with no check.
	 */
	public ConnectionConfiguration(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}
}
