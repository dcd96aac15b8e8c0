/*
 * Writes debug-level messages under one fixed tag per module. String.valueOf makes a null message
 * print as "null" instead of failing.
 */
package cn.com.dallanor.util;

/**
 * SDK日志，按模块分标签输出
 */
public class Log {
	private static final String TAG_PN = "ChinaWeather_PN";// 推送
	private static final String TAG_TRAFFIC = "ChinaWeather_TRAFFIC";// 流量统计
	private static final String TAG_AOI = "ChinaWeather_AOI";// 统计数据
	private static final String TAG_APPSTATUS = "ChinaWeather_APPSTATUS";// 应用状态

	/**
	 * 推送日志
	 */
	public static void ceratePNLog(String msg) {
		android.util.Log.d(TAG_PN, String.valueOf(msg));
	}

	/**
	 * 流量统计日志
	 */
	public static void createTRAFFICLog(String msg) {
		android.util.Log.d(TAG_TRAFFIC, String.valueOf(msg));
	}

	/**
	 * 统计数据日志
	 */
	public static void createAOILog(String msg) {
		android.util.Log.d(TAG_AOI, String.valueOf(msg));
	}

	/**
	 * 应用状态日志
	 */
	public static void createAPPSTATUSLog(String msg) {
		android.util.Log.d(TAG_APPSTATUS, String.valueOf(msg));
	}
}
