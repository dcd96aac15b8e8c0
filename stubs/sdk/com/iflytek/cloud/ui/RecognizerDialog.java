/*
 * Stand-in for the iFlytek speech SDK's recognition dialog (not served by any registry). There is
 * no microphone here: what the user "says" is the JVM setting speech.utterance, supplied by the
 * run. show() answers it in the service's result JSON, one word a segment, or with an error when
 * nothing was said.
 */
package com.iflytek.cloud.ui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

public class RecognizerDialog {
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		final String utterance = System.getProperty("speech.utterance", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener == null) {
					return;
				}
				if (utterance.trim().isEmpty()) {
					listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
					return;
				}
				try {
					JSONArray ws = new JSONArray();
					for (String word : utterance.trim().split("\\s+")) {
						JSONArray cw = new JSONArray().put(new JSONObject().put("w", word).put("sc", 0));
						ws.put(new JSONObject().put("bg", 0).put("cw", cw));
					}
					JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", ws);
					listener.onResult(new RecognizerResult(result.toString()), true);
				} catch (JSONException e) {
					listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, e.getMessage()));
				}
			}
		});
	}
}
