/*
 * Stand-in for the iFlytek speech SDK (not served by any registry): the recognizer takes its
 * parameters and reports through the InitListener that it is ready; the recognition itself is
 * RecognizerDialog's.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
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
		return true;
	}

	public void cancel() {
	}

	public void destroy() {
	}
}
