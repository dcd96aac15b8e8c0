/*
 * Splits the app's own TCP byte count into per-network-type totals and keeps all of its state in
 * static fields, so the running service and static callers share one set of counters. A START
 * command records the current byte count as a baseline and notes the network type. A CHANGENETTYPE
 * command closes the open interval by adding the bytes since the baseline to the old type's
 * bucket, then switches type. getTraffic closes the interval the same way and reports the wifi and
 * mobile totals in KB.
 */
package cn.com.dallanor.util;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficStatsService extends Service {

	/** 当前网络状态 */
	private static String currentNetType = "unKnown";
	/**开始流量统计时，手机已经接受到的流量，即起始流量<br> 接受到的总流量 = 起始流量 + 统计到的流量 */
	private static long startTraffic = 0;
	/**流量统计结束时，手机已经接受到的流量，即结束流量<br>两个相邻地点间的流量 = endTraffic-startTraffic*/
	private static long endTraffic = 0;
	/**流量统计结果,key：流量类型，value：流量值*/
	private static HashMap<String, Long> trafficStats = new HashMap<String, Long>();
	/**广播接收器*/
	private static ServiceReceiver receiver = new ServiceReceiver();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		Log.createTRAFFICLog("TrafficStatsService onCreate");
		//初始化流量存储容器
		trafficStats.put("unKnown", (long)0);
		trafficStats.put("wifi", (long)0);
		trafficStats.put("mobile", (long)0);
		//注册广播接收器
		TrafficStatsUtil.registerReceiver(this, receiver);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		Log.createTRAFFICLog("TrafficStatsService onStart");
		// A service can be restarted with a null intent, and such a start changes no counters.
		if (null == intent) return;
		//判断是否是流量操作
		Bundle bundle = intent.getExtras();
		if (null == bundle) return;
		// getInt yields 0 when the key is absent, and 0 matches neither case, so the command is
		// ignored.
		int option = bundle.getInt("option");
		//判断网络类型
		String netType = bundle.getString("netType");
		switch (option) {
		case TrafficStatsUtil.START:{
			currentNetType = netType;
			//记录第一个值
			startTraffic = TrafficStatsUtil.getMobileTraffic();
			Log.createTRAFFICLog("startTraffic:" + startTraffic + "--currentNetType:" + currentNetType);
		}
			break;
        case TrafficStatsUtil.CHANGENETTYPE:{
        	// statsTraffic must run before currentNetType is replaced, so the bytes used so far go
        	// to the network that carried them.
        	statsTraffic();
        	currentNetType = netType;
        	Log.createTRAFFICLog("changeNetType:" + startTraffic + "--currentNetType:" + currentNetType);
        }
			break;
		default:
			break;
		}
	}
	
	/**
	 * 统计不同网络类型的流量值 
	 */
	private static void statsTraffic() {
		//记录结束时的流量
		Long beforeTraffic = trafficStats.get(currentNetType);
		endTraffic = TrafficStatsUtil.getMobileTraffic();
		// Bytes since the last baseline, for example 3500 - 1000 = 2500.
		long currentTraffic = endTraffic - startTraffic;
		// A type not seeded in onCreate has no entry, so its previous total counts as 0 and a new
		// entry is created.
		trafficStats.put(currentNetType, currentTraffic + (beforeTraffic == null ? 0 : beforeTraffic));
		// Moving the baseline to 3500 keeps those 2500 bytes from being counted again on the next
		// call.
		startTraffic = endTraffic;
	}
	
	/**
	 * 获取流量多少<br>
	 * wifi流量总和+移动网络流量总和<br>
	 * 网络类型wifi、mobile统计以K为单位
	 * @return 各网络类型的流量
	 */
	public static JSONObject getTraffic() {
		// Each call also closes the open interval and moves the baseline, so totals stay current
		// without a network change.
		statsTraffic();
		JSONObject jo = null;
		try {
			jo = new JSONObject();
			Long wifiTraffic = trafficStats.get("wifi");
			Long mobileTraffic = trafficStats.get("mobile");
			// Bytes are converted to KB, rounded half up: 1536 / 1024 = 1.5, plus 0.5 is 2.0,
			// which truncates to 2.
			int wifi = wifiTraffic == null ? 0 : (int)(wifiTraffic / 1024f + 0.5);
			int mobile = mobileTraffic == null ? 0 : (int)(mobileTraffic / 1024f + 0.5);
			//如果还在上网，要多估计一点，不然会少
			if ("wifi".equals(currentNetType)) {
				// The ongoing interval is credited a flat 10 KB on the active type only; an
				// unknown type gets nothing.
				wifi = wifi + 10;
			} else if("mobile".equals(currentNetType)){
				mobile = mobile + 10;
			}
			jo.put("wifi", wifi + "");
			jo.put("mobile", mobile + "");
		} catch (JSONException e) {
		}
		// A JSONException is swallowed, so the object may lack one or both keys; each value is put
		// as a decimal string.
		return jo;
	}
	
	@Override
	public void onDestroy() {
		//解除注册广播接收器
		TrafficStatsUtil.unregisterReceiver(this, receiver);
		Log.createTRAFFICLog("TrafficStatsService close");
	}

}
