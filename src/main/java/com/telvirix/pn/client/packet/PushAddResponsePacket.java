package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's answer to push-add: its user id, the one it asked get-ip.do with.
 */
public class PushAddResponsePacket extends Packet {

	private String userId;

	public PushAddResponsePacket(String userId) {
		this.userId = userId;
	}

	@Override
	public String getType() {
		return "2";
	}

	@Override
	protected JSONObject getBody() throws JSONException {
		// Written as 2{"pushAdd":"<userId>"}#; Packet.toPN escapes a '#' inside the id.
		return new JSONObject().put("pushAdd", userId);
	}
}
