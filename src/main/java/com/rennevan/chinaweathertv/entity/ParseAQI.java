/*
 * Turns AQI values into level records: getParseAQI asks WeatherAPI.parseAQI for a JSON array and
 * has Gson map each element into a ParseAQI, of which only measure is read.
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;

import cn.com.dallanor.api.WeatherAPI;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * 空气质量指数对应的等级信息，来自本地数据库
 */
public class ParseAQI implements Serializable {
	// 建议采取的措施
	private String measure;

	public String getMeasure() {
		return measure;
	}

	/**
	 * 空气质量指数（多个用“|”分隔）对应的等级信息，每个指数一项
	 */
	public static List<ParseAQI> getParseAQI(Context context, String num) {
		JSONArray jsonArray = WeatherAPI.parseAQI(context, num);
		if (jsonArray != null) {
			// A TypeToken subclass keeps the generic List<ParseAQI> type, which a plain class
			// literal would erase, so Gson builds ParseAQI elements rather than maps.
			Type list = new TypeToken<List<ParseAQI>>() {
			}.getType();
			return new Gson().fromJson(jsonArray.toString(), list);
		}
		// Null, not an empty list, when the lookup gives no array, so callers must check for it.
		return null;
	}
}
