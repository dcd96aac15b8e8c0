/*
 * Carries one pushed notification's type, id, title, content and detail, set once at construction
 * and read through getters, and reports packet type "7".
 */
package com.telvirix.pn.client.packet;

import com.telvirix.pn.packet.Packet;

/**
 * A notification the server pushes.
 */
public class NotificationPacket extends Packet {

	private String notificationType;
	/**
	 * NotificationPacketListener sends this id on as the NOTIFICATION_ID int extra.
	 */
	private int notificationId;
	private String title;
	private String content;
	private String detail;

	public NotificationPacket(String notificationType, int notificationId, String title,
			String content, String detail) {
		this.notificationType = notificationType;
		this.notificationId = notificationId;
		this.title = title;
		this.content = content;
		this.detail = detail;
	}

	@Override
	public String getType() {
		return "7";
	}

	public String getNotificationType() {
		return notificationType;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDetail() {
		return detail;
	}
}
