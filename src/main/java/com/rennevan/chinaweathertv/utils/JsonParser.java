/*
 * Joins a dictation result into one sentence by taking, in order, the first candidate word of each
 * segment.
 */
package com.rennevan.chinaweathertv.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 语音识别结果解析
 */
public class JsonParser {

	/**
	 * @Description 把听写结果中各段的词连成一句：每段（ws）取第一个候选词（cw）
	 */
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray segments = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < segments.length(); i++) {
				JSONArray candidates = segments.getJSONObject(i).getJSONArray("cw");
				text.append(candidates.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			// On malformed JSON or a segment with an empty candidate list, the words gathered so
			// far are returned; for example, a failure at the third segment gives back the first
			// two words.
			e.printStackTrace();
		}
		return text.toString();
	}
}
