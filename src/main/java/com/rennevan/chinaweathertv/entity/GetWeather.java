/*
 * Requests weather for one city in the constructor; when the response arrives, onComplete stores
 * it and hands this object to the listener. The getters then convert parts of the stored Weather
 * into entity objects with Gson, so they work only after onComplete, while weather is still null
 * before. getWeatherFactInfo and getPastTemperature share state through SharedPreferences. Each
 * fact read saves today's wind, direction and weather code under "today", first moving the
 * previous entry to "yesterday" when getDateType returns 1. getPastTemperature then copies those
 * values from "yesterday".
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dallanor.api.WeatherAPI;
import cn.com.dallanor.beans.Weather;

import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWeather extends BaseEntity implements Serializable {
	private Context context;
	/**
	 * 当前地区ID
	 */
	private final String cityId;
	/**
	 * 当前语种
	 */
	private final String language = "zh_cn";
	private Weather weather;
	private Gson gson;

	/**
	 * @param cityId
	 *            当前地区ID
	 * @param listener
	 *            返回接口
	 * @param taskId
	 *            操作类型
	 */
	public GetWeather(Context context, String cityId, BackInterfaceListener listener, int taskId) {
		this.cityId = cityId;
		this.listener = listener;
		this.taskId = taskId;
		this.context = context;
		WeatherAPI.getWeather2(context, cityId, language, this);
		gson = new Gson();
	}

	/**
	 * 天气数据
	 * 
	 * @return
	 */
	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

	@Override
	public void onComplete(Weather content) {
		super.onComplete(content);
		// Stored before notifying so the listener can call the getters inside succeedBack.
		weather = content;

		if (listener != null) {
			// The listener receives this object, not the Weather, and reads data through the
			// getters.
			listener.succeedBack(taskId, this);
		}
	}

	@Override
	public void onError(Throwable error, String content) {
		super.onError(error, content);
		if (listener != null) {
			// On failure weather keeps its previous value, which is null for a first request.
			listener.failureBack(taskId, error);
		}
	}

	/**
	 * 城市基本信息
	 * 
	 * @return
	 */
	public JSONObject getCityInfo() {
		return null;
	}

	/**
	 * 时间信息
	 * 
	 * @param num
	 * @return
	 */
	public List<TimeInfo> getTimeInfo(int num) {
		JSONArray jsonArray = weather.getTimeInfo(num);
		// The anonymous TypeToken subclass keeps the generic type at runtime so Gson builds a
		// List<TimeInfo> and not a list of maps.
		Type list = new TypeToken<List<TimeInfo>>() {
		}.getType();
		if (jsonArray != null) {
			return gson.fromJson(jsonArray.toString(), list);
		}
		return null;
	}

	/**
	 * 过去的气温，有多条时取第二条，并补上保存的昨天的风向风力和天气代码
	 * 
	 * @return
	 */
	public PastTemperature getPastTemperature() {
		JSONArray jsonArray = weather.getPastTemperature();
		PastTemperature pastTemperature = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			String json = "";
			// With two or more entries the second one (index 1) is used, and with one entry the
			// first; e.g. three entries give index 1.
			if (jsonArray.length() > 1) {
				json = jsonArray.optJSONObject(1).toString();
			} else {
				json = jsonArray.optJSONObject(0).toString();
			}
			pastTemperature = gson.fromJson(json, PastTemperature.class);
		}
		if (pastTemperature != null) {
			// 读取昨天的风向风力
			String value = SharedPreferencesUtil.getSharedPreferences().getString("yesterday", "");
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONObject jsonObject = new JSONObject(value);
					// optString gives "" for an absent key, so a stored object without "l3" sets
					// L3 to "".
					String windLevel = jsonObject.optString("l3");
					String windDirection = jsonObject.optString("l4");
					String wetherCode = jsonObject.optString("l5");
					pastTemperature.setL3(windLevel);
					pastTemperature.setL4(windDirection);
					pastTemperature.setL5(wetherCode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return pastTemperature;
	}

	/**
	 * 当天日气温 今日最高气温
	 * 
	 * @return
	 */
	public String getTodayMaxTemp() {

		JSONArray jsonArray = weather.getPastTemperature();
		// Returns "0" when there are no entries. Unlike getPastTemperature this always reads index
		// 0 and returns its pc value.
		String weatherData = "0";
		PastTemperature pastTemperature = null;
		if (jsonArray != null && jsonArray.length() > 0 && jsonArray.length() > 0) {
			String json = jsonArray.optJSONObject(0).toString();
			pastTemperature = gson.fromJson(json, PastTemperature.class);
		}
		if (pastTemperature != null) {
			weatherData = pastTemperature.getPc();
		}
		return weatherData;
	}

	/**
	 * 预报信息
	 * 
	 * @param days
	 * @return
	 */
	public List<WeatherForecastInfo> getWeatherForecastInfo(int days) {
		JSONArray jsonArray = weather.getWeatherForecastInfo(days);
		Type list = new TypeToken<List<WeatherForecastInfo>>() {
		}.getType();
		if (jsonArray != null) {
			return gson.fromJson(jsonArray.toString(), list);
		}
		return null;
	}

	/**
	 * 生活指数请求
	 * 
	 * @param index
	 * @return
	 */
	public List<IndexInfo> getIndexInfo(String[] index) {
		// Index lookup needs the context and the fixed language besides the requested index codes.
		JSONArray jsonArray = weather.getIndexInfo(context, index, language);
		Type list = new TypeToken<List<IndexInfo>>() {
		}.getType();
		if (jsonArray != null) {
			return gson.fromJson(jsonArray.toString(), list);
		}
		return null;

	}

	/**
	 * 预警信息
	 * 
	 * @return
	 */
	public List<WarningInfo> getWarningInfo() {
		JSONArray jsonArray = weather.getWarningInfo();
		System.out.println(jsonArray);
		Type list = new TypeToken<List<WarningInfo>>() {
		}.getType();
		if (jsonArray != null) {
			return gson.fromJson(jsonArray.toString(), list);
		}
		return null;
	}

	/**
	 * 精细预报信息
	 * 
	 * @return
	 */
	public List<FineForecast> getFineForecast() {

		JSONArray jsonArray = weather.getFineForecast();
		Type list = new TypeToken<List<FineForecast>>() {
		}.getType();
		if (jsonArray != null) {
			return gson.fromJson(jsonArray.toString(), list);
		}
		return null;
	}

	/**
	 * 天气短语信息
	 * 
	 * @return
	 */
	public WeatherText getWeatherText() {
		JSONObject jsonObject = weather.getWeatherText();
		WeatherText weatherText = gson.fromJson(jsonObject.toString(), WeatherText.class);
		return weatherText;
	}

	/**
	 * 实况天气数据
	 * 
	 * @return
	 */
	public WeatherFactInfo getWeatherFactInfo() {
		JSONObject jsonObject = weather.getWeatherFactInfo();
		WeatherFactInfo factInfo = gson.fromJson(jsonObject.toString(), WeatherFactInfo.class);
		if (factInfo != null) {
			// 保存今天的风力、风向和天气代码
			JSONObject object = new JSONObject();
			try {
				object.put("l3", factInfo.getWind());
				object.put("l4", factInfo.getWindDirection());
				object.put("l5", factInfo.getWeatherCode());
				object.put("time", System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String value = SharedPreferencesUtil.getSharedPreferences().getString("today", "");
			if (!TextUtils.isEmpty(value)) {
				try {
					long time = new JSONObject(value).optLong("time");
					// 当前时间与之前的时间做比较
					int dateType = SharedPreferencesUtil.getDateType(time);
					// Only result 1 from getDateType moves the old entry; any other result
					// discards it when "today" is overwritten.
					if (dateType == 1) {
						// 之前保存的数据放入昨天
						SharedPreferencesUtil.saveStringVal("yesterday", value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Overwritten on every call with a non-null fact, so several reads in one day keep
			// only the latest values and time.
			SharedPreferencesUtil.saveStringVal("today", object.toString());
		}
		return factInfo;
	}

	/**
	 * 空气质量信息
	 * 
	 * @return
	 */
	public AirQualityInfo getAirQualityInfo() {
		JSONObject jsonObject = weather.getAirQualityInfo();
		return gson.fromJson(jsonObject.toString(), AirQualityInfo.class);
	}
}
