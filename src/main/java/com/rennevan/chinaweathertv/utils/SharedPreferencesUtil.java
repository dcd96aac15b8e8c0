/*
 * Reads and writes strings in the private weather_sp preference file of the application instance,
 * and counts the calendar days between a timestamp and now.
 */
package com.rennevan.chinaweathertv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rennevan.chinaweathertv.ChinaWeatherTV;

import java.util.Calendar;

/**
 * @Description SharedPreferences工具类
 */
public class SharedPreferencesUtil {
	
	private static final String SP_NAME = "weather_sp";
	
	public static final String TODAY = "today";
	
	public static final String YESTERDAY = "yesterday";
	
	public static SharedPreferences getSharedPreferences(){
		SharedPreferences sp = ChinaWeatherTV.getApplicationInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		return sp;
	}
	
	public static String getStringVal(String key, String defVal){
		SharedPreferences sp = getSharedPreferences();
		String val = sp.getString(key, defVal);
		return val;
	}
	
	public static void saveStringVal(String key, String value){
		SharedPreferences sp = getSharedPreferences();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks the calling thread until the value is stored.
		editor.commit();
	}
	
	/**
	 * 距今天数：今天为0，昨天为1
	 */
	public static int getDateType(long time){
		Calendar nowCalendar = Calendar.getInstance();
		int nowYear = nowCalendar.get(Calendar.YEAR);
		int nowDay = nowCalendar.get(Calendar.DAY_OF_YEAR);
		
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTimeInMillis(time);
		int beforeYear = timeCalendar.get(Calendar.YEAR);
		int beforeDay = timeCalendar.get(Calendar.DAY_OF_YEAR);
		
		int interval = nowDay - beforeDay;
		// 跨年时补上中间各年的天数
		Calendar yearCalendar = (Calendar) timeCalendar.clone();
		for (int year = beforeYear; year < nowYear; year++) {
			// Each year from the timestamp's year up to the year before now adds its own length,
			// so a leap year adds 366.
			interval += yearCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
			yearCalendar.add(Calendar.YEAR, 1);
		}
		return interval;
	}
}
