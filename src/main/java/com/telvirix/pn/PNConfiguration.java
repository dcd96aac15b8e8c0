package com.telvirix.pn;

/**
 * The push client's timings, in milliseconds.
 */
public class PNConfiguration {

	/**
	 * Time between two pings; the server's heartbeat interval packet sets it.
	 */
	private static int defaultPingInterval = 3 * 60 * 1000;

	/**
	 * Time to wait for the server's answer to a ping.
	 */
	private static int packetReplyTimeout = 5 * 1000;

	public static int getDefaultPingInterval() {
		return defaultPingInterval;
	}

	public static void setDefaultPingInterval(int pingInterval) {
		// Stored as given, in ms. It is static, so it applies to every connection; for example,
		// the default 3 * 60 * 1000 is 180000.
		defaultPingInterval = pingInterval;
	}

	public static int getPacketReplyTimeout() {
		return packetReplyTimeout;
	}
}
