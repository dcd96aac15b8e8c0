/*
 * Builds parts of statistics payloads: OS and channel strings, timestamps, foreground checks, and
 * small JSON values for users, sharing, ad clicks and locations. It also saves the set of followed
 * city IDs as one "#"-joined string in a private preferences file, using CommonUtil's set helpers
 * in both directions. The JSON builders return null or partly filled objects instead of throwing
 * on bad input.
 */
package cn.com.dallanor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticUtil {
	/**
	 * A 24-hour pattern with seconds, used by getCurrentTime.
	 */
	private final static String FULL_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Preference key for the joined city-ID string, shared by saveBookedCityId and
	 * getBookedCityId.
	 */
	private static final String BOOKEDCITYID = "bookedCityId";// 关注cityId

	/**
	 * 获取手机OS版本号 例:android_4.0
	 */
	public static String getOsVersion(){
		String osVersion = "android" + "_" + Build.VERSION.RELEASE;
		// Cut to 50 characters, while DeviceUtil.getMobileVersion builds the same string but cuts
		// it to 25.
		osVersion = CommonUtil.checkStringLength(osVersion, 50);
		return osVersion;
	}
	
	/**
	 * 获取软件渠道号
	 */
	public static String getSoftwareSrc(Context context) {
		String softwareSrc = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Returns null if the key is missing from meta-data, and "" if the lookup throws.
			softwareSrc = ai.metaData.getString("SOFTWARESRC");
		} catch (Exception e) {
		}
		return softwareSrc;
	}
	
	public static String getCurrentTime() {
		// Uses the device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat(FULL_DATE_TIME_FORMAT);
		Date currentDate = new Date();
		return format.format(currentDate);
	}
	
	/**
	 * @DESCRIPTION: 应用程序是否处于前台
	 * @param Context
	 * @return boolean
	 */
	public static boolean isAppOnForeground(Context context) { 
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); 
		String packageName = context.getPackageName(); 

		// Both lists ask for at most one entry, the most recent or running task.
		List<ActivityManager.RecentTaskInfo> recentTask = activityManager.getRecentTasks(1, 0);
		List<ActivityManager.RunningTaskInfo> runningTask =activityManager.getRunningTasks(1); 
		final String mmsTopPackage = "com.android.mms";
		final String fetionTopPackage = "com.hy.minifetion";
		final String phoneTopPackage ="com.android.phone";
		// An empty task list, or a recent task without a component, gives null for that name
		// instead of throwing.
		String runningPackageName =runningTask.isEmpty() ? null : runningTask.get(0).baseActivity.getPackageName();
		String recentPackageName=recentTask.isEmpty() || recentTask.get(0).baseIntent.getComponent() == null ? null : recentTask.get(0).baseIntent.getComponent().getPackageName();
		String topPackageName=runningTask.isEmpty() ? null : runningTask.get(0).topActivity.getPackageName();
		
		Log.createAPPSTATUSLog("runningPackageName:"+runningPackageName+"--recentPackageName:"+recentPackageName+"--topPackageName:"+topPackageName);

		// The app counts as foreground if its package is the base of the running task or of the
		// most recent task. Otherwise it still counts as foreground when the top activity belongs
		// to one of the three listed packages.
		if (!packageName.equals(runningPackageName) && !packageName.equals(recentPackageName)) { 
			if( phoneTopPackage.equals(topPackageName) || mmsTopPackage.equals(topPackageName) || fetionTopPackage.equals(topPackageName)){
				return true;
			}
			return false;
		}else{
			return true;
		}
	}
	/**
	 * @DESCRIPTION: 当前进程是否处于前台
	 */
	public static boolean isOnForeground(Context context){
		
        boolean result = false;    
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);    
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();    
        // Stops at the first process named after the package; only IMPORTANCE_FOREGROUND counts,
        // so a visible but not foreground process gives false.
        for (ActivityManager.RunningAppProcessInfo processInf : runningAppProcesses) {    
            if (processInf.processName.equals(context.getPackageName())) {    
                if (processInf.importance==ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {    
                    result = true;    
                }    
                break;    
            }    
        }    
        return result;    
    } 
	
	/**
	* @DESCRIPTION: 获取用户信息
	*/
	public static  JSONObject getUserInfo(Context context){
		JSONObject returnJson = null;
		String userName = null;
		String userType = LoginUtil.getUserType(context);
		
		// Without a stored user type the result is null. An unknown type still gives an object
		// with userType, but userName stays null, and org.json's put with null leaves that key
		// out.
		if (!CommonUtil.isEmpty(userType)) {
			if ("ChinaWeather".equals(userType)) {
				userName = LoginUtil.getUserName(context);
			} else if("SinaWeibo".equals(userType)) {
				userName = WeiboUtil.getSinaUserName(context);
			} else if("TencWeibo".equals(userType)) {
				userName = WeiboUtil.getTencUserName(context);
			}
			else if("RenrWeb".equals(userType)) {
				userName = WeiboUtil.getRenrUserName(context);
			}
			
			try {
				returnJson = new JSONObject();
				returnJson.put("userName", userName);
				returnJson.put("userType", userType);
			} catch (JSONException e) {
			}
		}
		return returnJson;		
	}
	
	/**
	* @DESCRIPTION: 获取分享内容
	*/
	public static JSONObject getSharedInfo(String channel, String shareType){
		JSONObject returnJson = null;

		try {
			returnJson = new JSONObject();
			returnJson.put("channel", channel.toString());
  		    returnJson.put("content", shareType);
		} catch (JSONException e) {
		}
	return returnJson;
	}
	 
	
	/**点击广告位*/
	public static JSONArray getAdClickedInfo(HashMap<String, Integer> adList) {
		JSONArray returnJson = null;
		// A null or empty map returns null, not an empty array.
		if (adList == null || adList.size() <= 0) {
			return returnJson;
		}
		// 取出 HashMap 中的元素
		Set<Map.Entry<String,Integer>> entrys = adList.entrySet();
		
		try {
			returnJson = new JSONArray();
			// Adds one object per entry, e.g. {"ad1"=3} gives [{"adId":"ad1","count":3}]; order
			// follows HashMap iteration.
			for (Map.Entry<String, Integer> ad : entrys) {
				JSONObject adClick = new JSONObject();
				adClick.put("adId", ad.getKey());
				adClick.put("count", ad.getValue());
				returnJson.put(adClick);
			}
		} catch (Exception e) {
		}
		return returnJson;
	}
	
	
	/**
	* @DESCRIPTION: 尝试着去获取是经纬度或者是行政区划
	*/
	public static JSONObject getLocation(String longitude, String latitude, String districkId) {
		JSONObject returnJson = null;
		try {
			returnJson = new JSONObject();
			JSONObject jsonLocation = new JSONObject();
			// The IDs are prefixes of the district code: "12345678" gives country "123" and
			// province "12345". A null code, or one shorter than 5 characters, gives "" for both.
			boolean hasDistrict = districkId != null && districkId.length() >= 5;
			String country = hasDistrict ? districkId.substring(0, 3) : "";
			String province = hasDistrict ? districkId.substring(0, 5) : "";	
			
			// Coordinates that cannot be parsed become "" through formatCoord.
			longitude = CommonUtil.formatCoord(longitude);
			latitude = CommonUtil.formatCoord(latitude);
			
			jsonLocation.put("long", longitude);
			jsonLocation.put("lati", latitude);
			returnJson.put("location", jsonLocation);
			returnJson.put("countryId", country);
			returnJson.put("provinceId", province);
			// A null districkId leaves no cityId key, because put with null removes the mapping.
			returnJson.put("cityId", districkId);

		} catch (JSONException e) {
		}
		return returnJson;
	}

	
	
	/**
	* @DESCRIPTION: 向上取整
	*/
	public static int rounding(double temper){
		// Math.ceil rounds toward positive infinity, so 2.1 gives 3 and -2.9 gives -2.
		return (int) Math.ceil(temper);
	}
	
	/**
	 * 保存关注城市
	 * @param context 上下文
	 */
	public static void saveBookedCityId(Context context, HashSet<String> bookedCityId) {
		SharedPreferences sp = context.getSharedPreferences("chinaweather.preference.cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// A null or empty set is stored as "".
		String cityId = CommonUtil.HashSet2Str(bookedCityId);
		editor.putString(BOOKEDCITYID, cityId);
		editor.commit();
	}
	
	/**
	 * 获取关注城市
	 * @param context 上下文
	 * @return cityIds
	 */
	public static HashSet<String> getBookedCityId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("chinaweather.preference.cache",
				Context.MODE_PRIVATE);
		// A missing key gives null, which Str2HashSet turns into an empty set, so this method
		// returns a set even when nothing was saved.
		String bookedCityId = sp.getString(BOOKEDCITYID, null);
		return CommonUtil.Str2HashSet(bookedCityId);
	}
}
