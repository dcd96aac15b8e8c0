/*
 * Listens for connectivity-change broadcasts and, when a network becomes connected, starts
 * TrafficStatsService with extras that say the network type changed. The type is reduced to "wifi"
 * or "mobile"; disconnects and other actions are ignored.
 */
package cn.com.dallanor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;

/**
 * 服务广播接受类
 */
public class ServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// 获得联接状态
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			if (info != null) {
				boolean isConnected = (info.getState() == State.CONNECTED);
				if (isConnected) {
					String netType = "";
					// Compares the exact type name "WIFI"; any other name, even a different case,
					// is sent as "mobile".
					if ("WIFI".equals(info.getTypeName())) {
						netType = "wifi";
					} else {
						netType = "mobile";
					}

					Log.createTRAFFICLog("onReceive netType:" + netType);
					Intent intentService = new Intent(context, TrafficStatsService.class);
					Bundle bundle = new Bundle();
					// The option value is TrafficStatsUtil.CHANGENETTYPE, sent together with the
					// reduced type under the key "netType".
					bundle.putInt("option", TrafficStatsUtil.CHANGENETTYPE);
					bundle.putString("netType", netType);
					intentService.putExtras(bundle);
					context.startService(intentService);
				}
			}
		}
	}
}
