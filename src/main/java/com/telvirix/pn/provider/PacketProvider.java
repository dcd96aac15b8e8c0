package com.telvirix.pn.provider;

import com.telvirix.pn.packet.Packet;

/**
 * Makes the packet of one type id from its body (the text between the type id and the '#').
 */
public interface PacketProvider {

	/**
	 * The body has no type id and no '#', and it may be empty.
	 */
	public Packet parsePacket(String body) throws Exception;
}
