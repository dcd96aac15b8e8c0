package com.telvirix.pn.client.packet;

import cn.com.dallanor.util.UserIdUtil;

import com.telvirix.pn.PacketListener;
import com.telvirix.pn.client.PNManager;
import com.telvirix.pn.packet.Packet;

/**
 * Answers the server's push-add with this device's user id, so the server knows whom the
 * connection is for.
 */
public class PushAddPacketListener implements PacketListener {
	private PNManager pnManager;

	public PushAddPacketListener(PNManager pnManager) {
		this.pnManager = pnManager;
	}

	@Override
	public void processPacket(Packet packet) {
		// Only the push-add is answered; any other packet passed in is ignored.
		if (!(packet instanceof PushAddPacket))
			return;
		// The user id is read at each push-add, not when the listener is built.
		String userId = UserIdUtil.getUserId(pnManager.getContext());
		pnManager.getConnection().sendPacket(new PushAddResponsePacket(userId));
	}
}
