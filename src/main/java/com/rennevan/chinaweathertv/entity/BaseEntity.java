/*
 * Common base for response handlers. A subclass is passed to the weather API as an
 * AsyncResponseHandler and forwards the outcome to listener tagged with taskId, so one listener
 * can tell its requests apart.
 */
package com.rennevan.chinaweathertv.entity;

import cn.com.dallanor.listener.AsyncResponseHandler;

import com.rennevan.chinaweathertv.utils.BackInterfaceListener;

import java.io.Serializable;

public class BaseEntity extends AsyncResponseHandler implements Serializable {
	/**
	 * 操作类型
	 */
	protected int taskId;
	/**
	 * 返回的接口
	 */
	protected BackInterfaceListener listener;

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public BackInterfaceListener getListener() {
		return listener;
	}

	public void setListener(BackInterfaceListener listener) {
		this.listener = listener;
	}

}
