/*
 * Ignores the body and returns a new PushAddPacket, since push-add carries nothing.
 */
package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.provider.PacketProvider;

public class PushAddPacketProvider implements PacketProvider {

	@Override
	public Packet parsePacket(String body) {
		return new PushAddPacket();
	}
}
