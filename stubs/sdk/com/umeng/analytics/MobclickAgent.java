/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): it records each call the app
 * makes, in order, so that a run can see the statistics the app reports.
 */
package com.umeng.analytics;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class MobclickAgent {

	/** The calls recorded so far, as "call:argument". */
	public static final List<String> RECORDED = new ArrayList<String>();

	private static void record(String call, Object argument) {
		synchronized (RECORDED) {
			RECORDED.add(call + ":" + argument);
		}
	}

	public static void onPageStart(String page) {
		record("onPageStart", page);
	}

	public static void onPageEnd(String page) {
		record("onPageEnd", page);
	}

	public static void onResume(Context context) {
		record("onResume", context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause", context.getClass().getName());
	}

	public static void onKillProcess(Context context) {
		record("onKillProcess", context.getClass().getName());
	}

	public static void openActivityDurationTrack(boolean open) {
		record("openActivityDurationTrack", open);
	}

	public static void updateOnlineConfig(Context context) {
		record("updateOnlineConfig", context.getClass().getName());
	}
}
