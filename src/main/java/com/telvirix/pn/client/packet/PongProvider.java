package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.ping.packet.Ping;
import com.telvirix.pn.provider.PacketProvider;

/**
 * The server's pong, the answer to a ping, kept as a Ping packet with the pong's text.
 */
public class PongProvider implements PacketProvider {

	@Override
	public Packet parsePacket(String body) {
		// The body is ignored, because every pong is the same fixed text on the wire.
		return new Ping("5#");
	}
}
