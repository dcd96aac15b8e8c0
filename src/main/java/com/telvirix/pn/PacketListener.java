package com.telvirix.pn;

import com.telvirix.pn.packet.Packet;

/**
 * Handles the received packets that pass the filter it was registered with.
 */
public interface PacketListener {

	/**
	 * It receives only packets that passed the filter it was registered with.
	 */
	public void processPacket(Packet packet);
}
