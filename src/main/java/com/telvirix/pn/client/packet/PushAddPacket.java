package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;

/**
 * The server's push-add: it asks who is on the connection.
 */
public class PushAddPacket extends Packet {

	@Override
	public String getType() {
		// Type 1 is the server's push-add, and it carries no body.
		return "1";
	}
}
