/*
 * Parses a packet body as a JSON object and builds a heartbeat interval packet from its integer
 * interval field; a missing or non-integer field throws.
 */
package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.provider.PacketProvider;

import org.json.JSONObject;

public class HeartbeatIntervaProvider implements PacketProvider {

	@Override
	public Packet parsePacket(String body) throws Exception {
		return new HeartbeatIntervaPacket(new JSONObject(body).getInt("interval"));
	}
}
