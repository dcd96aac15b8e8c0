/*
 * Turns each notification packet into a broadcast whose action is the app's package name plus
 * ".SHOW_NOTIFICATION", carrying the packet's five fields as extras; packets of any other type are
 * ignored.
 */
package com.telvirix.pn.client.packet;

import android.content.Intent;

import cn.com.dallanor.util.CommonUtil;

import com.telvirix.pn.PacketListener;
import com.telvirix.pn.client.PNManager;
import com.telvirix.pn.packet.Packet;

/**
 * Broadcasts each pushed notification to NotificationReceiver, which hands it to the caller's
 * Notifier.
 */
public class NotificationPacketListener implements PacketListener {
	private PNManager pnManager;

	public NotificationPacketListener(PNManager pnManager) {
		this.pnManager = pnManager;
	}

	@Override
	public void processPacket(Packet packet) {
		// The cast below needs this check, so any other packet type is dropped here.
		if (!(packet instanceof NotificationPacket))
			return;
		NotificationPacket notification = (NotificationPacket) packet;
		// With the package name in front, the action is specific to this app, and the receiver
		// must register the same string.
		Intent intent = new Intent(CommonUtil.getPackageName(pnManager.getContext())
				+ ".SHOW_NOTIFICATION");
		intent.putExtra("NOTIFICATION_TYPE", notification.getNotificationType());
		// The id is put as an int, so the receiver must read it with getIntExtra.
		intent.putExtra("NOTIFICATION_ID", notification.getNotificationId());
		intent.putExtra("NOTIFICATION_TITLE", notification.getTitle());
		intent.putExtra("NOTIFICATION_CONTENT", notification.getContent());
		intent.putExtra("NOTIFICATION_DETAIL", notification.getDetail());
		pnManager.getContext().sendBroadcast(intent);
	}
}
