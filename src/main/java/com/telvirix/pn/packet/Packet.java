package com.telvirix.pn.packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push packet. On the wire a packet is its type id (one character), its body, then '#'. The
 * body is empty or a JSON object, in which '#' is written as the JSON escape of its code (u0023,
 * after a backslash), so that '#' only ends a packet. Odd types go from the server to the client,
 * even ones from the client to the server:
 * <pre>
 * 1  push-add: the server asks who is connected           1#
 * 2  push-add answer: the client's user id                2{"pushAdd":"860000000000001"}#
 * 3  heartbeat interval, in milliseconds                  3{"interval":180000}#
 * 4  heartbeat interval received                          4#
 * 5  pong                                                 5#
 * 6  ping                                                 6#
 * 7  notification                                         7{"type":"1","id":1,"title":"..","content":"..","detail":".."}#
 * </pre>
 */
public abstract class Packet {

	/**
	 * The type id, the first character of the packet.
	 */
	public abstract String getType();

	/**
	 * The body, or null when the packet has none.
	 */
	protected JSONObject getBody() throws JSONException {
		// Null means no body, and toPN then writes just the type id and '#'.
		return null;
	}

	/**
	 * The packet as it is written on the wire.
	 */
	public String toPN() throws JSONException {
		JSONObject body = getBody();
		return getType() + (body == null ? "" : body.toString().replace("#", "\\u0023")) + "#";
	}
}
