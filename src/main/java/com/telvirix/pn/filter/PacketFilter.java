package com.telvirix.pn.filter;

import com.telvirix.pn.packet.Packet;

/**
 * Decides which packets reach a packet listener or collector.
 */
public interface PacketFilter {

	/**
	 * Returns true for a packet that should be passed on; false drops it.
	 */
	public boolean accept(Packet packet);
}
