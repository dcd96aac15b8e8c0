/*
 * Watches data-connection state changes and, when the state becomes DATA_CONNECTED, submits a task
 * that asks the service's PNManager to connect; other states are only logged.
 */
package com.telvirix.pn.client;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cn.com.dallanor.util.Log;

/**
 * Connects again when the phone's data connection comes up.
 */
public class PhoneStateChangeListener extends PhoneStateListener {

	private final NotificationService notificationService;

	public PhoneStateChangeListener(NotificationService notificationService) {
		this.notificationService = notificationService;
	}

	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
		Log.ceratePNLog("onDataConnectionStateChanged()... state=" + state);
		if (state == TelephonyManager.DATA_CONNECTED) {
			// The connect runs as a task on the service's submitter rather than inside this
			// callback.
			notificationService.getTaskSubmitter().submit(new Runnable() {
				@Override
				public void run() {
					notificationService.getPNManager().connect();
				}
			});
		}
	}
}
