/*
 * Turns system broadcasts into commands for IntentService. On a connectivity change it looks at
 * the active network: if there is one and it is connected, it starts IntentService with the
 * CONNECT action; if there is none, it sends DISCONNECT. A package-removed broadcast sends
 * PACKAGE_REMOVED so the service is started and bound again. Any other action is ignored.
 */
package com.telvirix.pn.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.dallanor.util.Log;

public class ConnectivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.ceratePNLog("ConnectivityReceiver.onReceive()...");

		String action = intent.getAction();

		Log.ceratePNLog( "action=" + action);

		NetworkInfo info = null;
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = connectivityManager.getActiveNetworkInfo();
			if (info != null) {
				
				Log.ceratePNLog( "Network Type  = " + info.getTypeName());
				Log.ceratePNLog( "Network State = " + info.getState());
				// A network that exists but is still connecting or disconnecting sends no intent
				// at all, so only a null active network causes a disconnect.
				if(info.isConnected()){
					Log.ceratePNLog( "Network connected");
					Intent _intent = new Intent(context, com.telvirix.pn.client.IntentService.class);
					_intent.setAction("com.telvirix.pn.client.CONNECT");
					context.startService(_intent);
				}
			} else {
				Log.ceratePNLog( "Network unavailable");
				Intent _intent = new Intent(context, com.telvirix.pn.client.IntentService.class);
				_intent.setAction("com.telvirix.pn.client.DISCONNECT");
				context.startService(_intent);
			}
		}else if(Intent.ACTION_PACKAGE_REMOVED.equals(action)){		
			Log.ceratePNLog("ACTION_PACKAGE_REMOVED");
			//进行重新注册
			Intent _intent = new Intent(context, com.telvirix.pn.client.IntentService.class);
			_intent.setAction("com.telvirix.pn.client.PACKAGE_REMOVED");
			context.startService(_intent);
		}
	}

}
