/*
 * Callback pair for asynchronous tasks, keyed by task id, that reports either a result object or
 * the failure.
 */
package com.rennevan.chinaweathertv.utils;

/**
 * @Description BackInterfaceListener类
 */
public interface BackInterfaceListener {
	public void succeedBack(int taskId, Object result);

	public void failureBack(int taskId, Throwable exception);
}
