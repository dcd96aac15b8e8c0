/*
 * Stand-in for the Umeng update SDK (not served by any registry): the update check always finds
 * that the installed version is the newest, so it offers nothing.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	/** Checks for a new version: the stand-in's answer is always "no update". */
	public static void update(Context context) {
		android.util.Log.i("UmengUpdateAgent", "no update (wifi only: " + updateOnlyWifi + ")");
	}
}
