package com.telvirix.pn.util;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.provider.PacketProvider;
import com.telvirix.pn.provider.ProviderManager;

/**
 * Parses packets read from the connection (the format is described in Packet).
 */
public class PacketParserUtils {

	/**
	 * Parses one packet, its closing '#' included, with the provider of its type id. A type with no
	 * provider gives null.
	 */
	public static Packet parsePacket(String text) throws Exception {
		// The first character is the type id; empty text throws here.
		PacketProvider provider = ProviderManager.getInstance().getPacketProvider(text.substring(0, 1));
		if (provider == null) {
			return null;
		}
		// Drops the type id and the closing '#': "5#" gives an empty body, and "3{...}#" gives
		// "{...}".
		return provider.parsePacket(text.substring(1, text.length() - 1));
	}
}
