/*
 * Response handler for a warning-parse request that reports success or failure to listener with
 * its taskId. On success it passes itself; content holds whatever setContent stored.
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;

import com.rennevan.chinaweathertv.utils.BackInterfaceListener;

import java.io.Serializable;

public class ParseWarning extends BaseEntity implements Serializable {

	private String content;

	public ParseWarning(Context context, BackInterfaceListener listener,
			int taskId) {
		this.listener = listener;
		this.taskId = taskId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public void onComplete(String content) {
		super.onComplete(content);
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
