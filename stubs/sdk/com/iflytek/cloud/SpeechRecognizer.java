/*
 * Stand-in for the iFlytek speech SDK (not served by any registry): the recognizer keeps its
 * parameters and reports through the InitListener that it is ready.
 */
package com.iflytek.cloud;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
	private final Map<String, String> parameters = new HashMap<String, String>();

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onInit(SpeechUtility.getUtility() != null ? ErrorCode.SUCCESS : 21001);
				}
			});
		}
		return recognizer;
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public void cancel() {
	}

	public void destroy() {
		parameters.clear();
	}
}
