/*
 * Handles the server's heartbeat-interval packet by storing the new interval in PNConfiguration,
 * sending a response, making sure a failed ping triggers a reconnect, and restarting the ping
 * alarm at the new interval.
 */
package com.telvirix.pn.client.packet;

import com.telvirix.pn.PNConfiguration;
import com.telvirix.pn.PacketListener;
import com.telvirix.pn.client.PNManager;
import com.telvirix.pn.packet.Packet;
import com.telvirix.pn.ping.PingFailedListener;
import com.telvirix.pn.ping.PingManager;

public class HeartbeatIntervaListener implements PacketListener {
	private PNManager pnManager;

	public HeartbeatIntervaListener(PNManager pnManager) {
		this.pnManager = pnManager;
	}

	@Override
	public void processPacket(Packet packet) {
		if (!(packet instanceof HeartbeatIntervaPacket))
			return;
		HeartbeatIntervaPacket HBIpacket = (HeartbeatIntervaPacket) packet;
		int HBI = HBIpacket.getHeartbeatInterva();
		// Stored before maybeSchedulePingServerTask runs, because that method reads the interval
		// from PNConfiguration.
		PNConfiguration.setDefaultPingInterval(HBI);
		pnManager.getConnection().sendPacket(new HeartbeatIntervalResponsePacket());
		PingManager pingManager = PingManager.getInstanceFor(pnManager.getConnection());
		// Registers the reconnect listener only when none exists yet, so repeated heartbeat
		// packets on the same connection do not stack several reconnect calls for one failed ping.
		if (pingManager.getPingFailedListeners().isEmpty()) {
			pingManager.registerPingFailedListener(new PingFailedListener() {
				@Override
				public void pingFailed() {
					pnManager.getReconnectionManager().reconnect();
				}
			});
		}
		pnManager.maybeSchedulePingServerTask();
	}
}
