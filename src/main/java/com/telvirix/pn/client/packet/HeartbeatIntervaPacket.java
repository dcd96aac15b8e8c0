package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;

/**
 * The server's heartbeat interval: the milliseconds between two pings.
 */
public class HeartbeatIntervaPacket extends Packet {

	private int heartbeatInterva;

	public HeartbeatIntervaPacket(int heartbeatInterva) {
		this.heartbeatInterva = heartbeatInterva;
	}

	@Override
	public String getType() {
		return "3";
	}

	public int getHeartbeatInterva() {
		// In milliseconds and kept as given, with no range check.
		return heartbeatInterva;
	}
}
