/*
 * Builds a NotificationPacket from a body parsed as JSON. Missing keys give empty text or 0
 * through optString and optInt, but a body that is not JSON makes the constructor throw.
 */
package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.provider.PacketProvider;

import org.json.JSONObject;

public class NotificationPacketProvider implements PacketProvider {

	@Override
	public Packet parsePacket(String body) throws Exception {
		JSONObject json = new JSONObject(body);
		return new NotificationPacket(json.optString("type"), json.optInt("id"),
				json.optString("title"), json.optString("content"), json.optString("detail"));
	}
}
