package com.telvirix.pn.ping.packet;

import com.telvirix.pn.packet.Packet;

/**
 * A ping, or the server's pong, kept as its text on the wire ("6#", "5#").
 */
public class Ping extends Packet {

	private String text;

	public Ping(String text) {
		this.text = text;
	}

	@Override
	public String getType() {
		// The first character is the type: "6#" gives 6, "5#" gives 5.
		return text.substring(0, 1);
	}

	@Override
	public String toPN() {
		// Sent as given, so the text must already hold its type and closing '#'.
		return text;
	}
}
