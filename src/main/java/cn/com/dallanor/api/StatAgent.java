/*
 * Gathers usage statistics in static fields shared by every caller and uploads them when the app
 * goes to the background. onResume and onPause bracket each Activity visit: onResume notes the
 * activity name and start time, and onPause turns these into a page-view record stored in
 * UserData. onEvent, onEventBegin and onEventEnd build up counts and durations in maps. onStop,
 * once the app is off the foreground with a network, moves traffic and event data into UserData,
 * uploads it, stops the traffic service and re-arms its start for the next onResume.
 */
package cn.com.dallanor.api;

import android.app.Activity;
import android.content.Context;

import cn.com.dallanor.beans.UserData;
import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.AsyncHttpResponseHandler;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.DeviceUtil;
import cn.com.dallanor.util.Log;
import cn.com.dallanor.util.MetaDataUtil;
import cn.com.dallanor.util.StatisticUtil;
import cn.com.dallanor.util.TrafficStatsService;
import cn.com.dallanor.util.TrafficStatsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatAgent {
	
	//访问Activity的开始时间
    private static String start_millis=null;
    private static long start=0;
    
    //访问Activity的结束时间
	private static String end_millis=null;
    private static long end=0;
    
    //访问Activity的持续时间
    private static String duration=null;
    
    //所要访问的Activity的名字
    private static String activities=null;
    
    
    /**
     * true until the first onResume starts the traffic service; onStop sets it back after an
     * upload.
     */
    private static boolean isFirst = true;
	/**
	 * eventId to the number of onEvent calls since the last upload.
	 */
	private static HashMap<String, Integer> numEvent = new HashMap<String, Integer>();
	/**
	 * eventId to the durations in milliseconds of each completed begin/end pair.
	 */
	private static HashMap<String, ArrayList<Long>> timeEvent = new HashMap<String, ArrayList<Long>>();
	/**
	 * eventId to the begin time of a timed event that has not yet ended.
	 */
	private static HashMap<String, Long> startTime = new HashMap<String, Long>();
	

	/*
     * 开始访问activity，记录开始时间
     */
	public static void onResume(Activity context) {
		
		if(isFirst) {
			TrafficStatsUtil.startService(context);
			isFirst = false;
		}
		
		// Only the simple class name is kept, and in a single field, so the latest onResume
		// decides which activity onPause reports.
		activities = context.getClass().getSimpleName();
		
		start_millis = StatisticUtil.getCurrentTime();
		start = System.currentTimeMillis();
	}
	
	/*
     * 结束访问activity，记录结束时间
     */
	public static void onPause(Context context, String serviceId) {
		
		end_millis = StatisticUtil.getCurrentTime();
		end = System.currentTimeMillis();
		// The elapsed milliseconds are turned into seconds before StatisticUtil.rounding; for
		// example, 2500 ms gives 2.5. This relies on onResume having set start first.
		duration = String.valueOf(StatisticUtil.rounding((end - start)/ 1000.0));
		String provinceVersion = MetaDataUtil.getProvinceVersion(context);
		
		JSONObject eventValue = new JSONObject();
		try {
			eventValue.put("activities", activities);
			eventValue.put("provinceVersion", provinceVersion);
			eventValue.put("start_millis", start_millis);
			eventValue.put("end_millis", end_millis);
			eventValue.put("duration", duration);
			// serviceId is optional; when it is null, the key is left out.
			if(serviceId != null) {
				eventValue.put("serviceId", serviceId);
			}
			Log.createAOILog(eventValue.toString());
			
			// If building the record throws, it is neither logged nor stored.
			UserData.getInstance(context).addPageViewInfo(eventValue);
		}catch (JSONException e) {
		}
		
	}
	
	//发送统计数据
	public static void onStop(Context context) {
		boolean onForeground = StatisticUtil.isOnForeground(context);
		Log.createAPPSTATUSLog("appOnForeground:" + onForeground);
		
		// Data is sent only when the app is in the background and the network is up. Otherwise
		// everything stays in UserData and the maps for a later onStop.
		if(!onForeground && DeviceUtil.isNetworkAvailable(context)) {// 后台运行,网络可用则发送统计数据
			UserData userData = UserData.getInstance(context);
			userData.setAppTraffic(TrafficStatsService.getTraffic());
			userData.setEvent(getEvent()); //自定义事件
			// getEvent empties the maps in its finally block, so these events are handed over once
			// even if the upload later fails.
			uploadData(context, UserData.getInstance(context));
			
			TrafficStatsUtil.stopService(context);
			// Set again so the next onResume restarts the traffic service stopped just above.
			isFirst = true;
		}
		
	}
	
	//单次事件 eventId
	public static void onEvent(Context context, String eventId) {
		Integer nums = numEvent.get(eventId);
		// The first call for an id stores 1, and each later call adds 1.
		nums = (nums == null) ? 1 : ((nums + 1));
		numEvent.put(eventId, nums);
	}
	
	//开始事件 eventId
	public static void onEventBegin(Context context, String eventId) {
		// A second begin before an end overwrites the first, so only the latest start is measured.
		startTime.put(eventId, System.currentTimeMillis());
	}
	
	//结束事件 eventId
	public static void onEventEnd(Context context, String eventId) {
		Long start = startTime.get(eventId);
		// An end with no pending begin is ignored.
		if(start != null) {
			Long end = System.currentTimeMillis();
			Long duration = end - start;
			
			ArrayList<Long> timelist = timeEvent.get(eventId);
			timelist = (timelist == null) ? new ArrayList<Long>() : timelist;
			timelist.add(duration);
			
			timeEvent.put(eventId, timelist);
			// The pending start is removed, so a repeated end without a new begin is ignored.
			startTime.remove(eventId);
		}

	}

	public static void setSettings(Context context, JSONObject settings) {
		UserData.getInstance(context).setSettings(settings);
	}
	
	public static void addAdClickedInfo(Context context, String adId) {
		UserData.getInstance(context).addAdClickedInfo(adId);
	}
	
	public static void addSharedInfo(Context context, JSONObject sharedInfo) {
		UserData.getInstance(context).addSharedInfo(sharedInfo);
	}
	
	public static void addCalledPhone(Context context, String phoneNum) {
		UserData.getInstance(context).addCalledPhone(phoneNum);
	}
	
	//清空自定义事件缓存
	private static void clearEvent() {
		numEvent.clear();
		timeEvent.clear();
		startTime.clear();
	}
	
	//获取自定义事件
	private static JSONObject getEvent() {
		// Output maps each counted id to {"num": n} and each timed id to {"times": [...]}. An id
		// used both ways keeps only "times", because the second put replaces the first. For
		// example, onEvent("a") twice gives {"a":{"num":2}}.
		JSONObject jsonEvent = new JSONObject();
		
		try {
			Iterator<String> iter = numEvent.keySet().iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				JSONObject jsonVal = new JSONObject();
				
				Integer val = numEvent.get(key);
				jsonVal.put("num", val);
				jsonEvent.put(key, jsonVal);
			}
			
			iter = timeEvent.keySet().iterator();
			while(iter.hasNext()) {
				String key = iter.next();
				
				JSONObject jsonVal = new JSONObject();
				
				ArrayList<Long> val = timeEvent.get(key);
				JSONArray jsonArray = new JSONArray(val);
				jsonVal.put("times", jsonArray);
				jsonEvent.put(key, jsonVal);
			}
		} catch (JSONException e) {
		} finally {
			// Clearing startTime also drops timed events that began but never ended.
			clearEvent();
		}
		
		return jsonEvent;
	}
	
	//上传统计数据
	private static void uploadData(Context context, UserData userData) {
		String objStr = userData.getStringData();
		String userId = userData.getUserId();
		
		Log.createAOILog(objStr);
		
		// Nothing is sent without a data string or a non-empty user id; the data stays in
		// UserData.
		if(objStr == null || CommonUtil.isEmpty(userId)) {
			return;
		} else {
			// The reply is only logged; failures go no further.
			AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(true, false) {
				
				@Override
				public void onSuccess(String content) {
					Log.createAOILog(content);
				}
				
			};
			String url = "http://3gs.sample-host.example/statInterface";
			
			AsyncClient.post(context, url, objStr, false, true, handler);
		}
	}

}
