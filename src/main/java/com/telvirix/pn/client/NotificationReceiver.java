/*
 * Shows a notification when it receives the SHOW_NOTIFICATION broadcast, whose action is the
 * CommonUtil.getPackageName result followed by ".SHOW_NOTIFICATION". It reads five extras from the
 * intent, logs them and passes them to the Notifier from PushAgent.
 */
package com.telvirix.pn.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.dallanor.api.PushAgent;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.Log;

public final class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.ceratePNLog("NotificationReceiver.onReceive()...");
		String action = intent.getAction();
		String locAction = CommonUtil.getPackageName(context)+
		".SHOW_NOTIFICATION";
        if (locAction.equals(action)) {
    		String notificationType = intent.getStringExtra("NOTIFICATION_TYPE");
    		// A missing NOTIFICATION_ID defaults to 0, while missing string extras are read as
    		// null and passed to the notifier as null.
    		int notificationId = intent.getIntExtra("NOTIFICATION_ID",0);
    		String notificationTitle = intent.getStringExtra("NOTIFICATION_TITLE");
    		String notificationContent = intent.getStringExtra("NOTIFICATION_CONTENT");
    		String notificationDetail = intent.getStringExtra("NOTIFICATION_DETAIL");
    		Log.ceratePNLog( "notificationType="+notificationType);
    		Log.ceratePNLog( "notificationId="+notificationId);
    		Log.ceratePNLog( "notificationTitle="+notificationTitle);
    		Log.ceratePNLog( "notificationContent="+notificationContent);
    		Log.ceratePNLog( "notificationDetail="+notificationDetail);
    		Notifier notifier = PushAgent.getInstance(context).getNotifier();
    		notifier.notify(notificationType, notificationId, notificationTitle, notificationContent, notificationDetail);
        }
	}

}
