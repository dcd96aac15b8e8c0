/*
 * Receives a news body through the BaseEntity callbacks. onComplete stores the response's c6
 * string and hands this object to the listener, and onError hands on the error; both skip the
 * report when no listener is set.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 资讯正文
 */
public class NewsContent extends BaseEntity implements Serializable {
	// 正文 HTML
	private String c6;

	public String getC6() {
		return c6;
	}

	@Override
	public void onComplete(JSONObject content) {
		// The superclass runs first, so anything it records about the response is in place before
		// the listener sees this object.
		super.onComplete(content);
		this.c6 = content.optString("c6");
		if (listener != null) {
			listener.succeedBack(taskId, this);
		}
	}

	@Override
	public void onError(Throwable error, String content) {
		super.onError(error, content);
		if (listener != null) {
			listener.failureBack(taskId, error);
		}
	}
}
