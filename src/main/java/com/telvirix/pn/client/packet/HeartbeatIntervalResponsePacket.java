package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;

/**
 * Tells the server its heartbeat interval was received.
 */
public class HeartbeatIntervalResponsePacket extends Packet {

	@Override
	public String getType() {
		// Carries no fields; its type code alone is the answer.
		return "4";
	}
}
