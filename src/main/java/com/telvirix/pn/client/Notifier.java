package com.telvirix.pn.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Shows each pushed notification in the status bar. The caller hands one to
 * PushAgent.setNotifier; NotificationReceiver calls notify for every notification the server
 * pushes. Opening the notification starts the app's launcher activity with the notification's
 * type and detail as extras NOTIFICATION_TYPE and NOTIFICATION_DETAIL.
 */
public class Notifier {

	private Context context;
	private NotificationManager notificationManager;

	public Notifier(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Shows a notification; one with the same id replaces it.
	 */
	public void notify(String notificationType, int notificationId, String notificationTitle,
			String notificationContent, String notificationDetail) {
		// The package must have a launcher activity; otherwise this intent is null.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		intent.putExtra("NOTIFICATION_TYPE", notificationType);
		intent.putExtra("NOTIFICATION_DETAIL", notificationDetail);
		// notificationId is also the request code, so each id gets its own PendingIntent.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with this notification's.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setTicker(notificationTitle)
				.setContentTitle(notificationTitle)
				.setContentText(notificationContent)
				.setContentIntent(contentIntent)
				.setAutoCancel(true)
				.getNotification();
		// The same id replaces the notification already shown.
		notificationManager.notify(notificationId, notification);
	}
}
