/* Stand-in for the iFlytek speech SDK (not served by any registry): the engine's entry point. */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	private static SpeechUtility utility;
	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	public static SpeechUtility getUtility() {
		return utility;
	}

	/** The stand-in engine is part of the app, so it is installed once created with an appid. */
	public boolean checkServiceInstalled() {
		return params != null && params.startsWith("appid=");
	}
}
