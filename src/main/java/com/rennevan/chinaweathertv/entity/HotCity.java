/*
 * Serves both as one hot-city item (id, name, English name) and as the handler for the hot-city
 * request. onComplete turns a JSON array of arrays into HotCity objects and gives the resulting
 * List, not this object, to the listener.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class HotCity extends BaseEntity implements Serializable {
	/**
	 * 城市ID
	 */
	private String cityId;
	/**
	 * 城市名称
	 */
	private String cityName;
	/**
	 * 城市英文名
	 */
	private String cityNickName;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityNickName() {
		return cityNickName;
	}

	public void setCityNickName(String cityNickName) {
		this.cityNickName = cityNickName;
	}

	@Override
	public void onComplete(JSONArray content) {
		super.onComplete(content);
		List<HotCity> hotCitys = null;
		// A null or empty response reaches the listener as null, not as an empty list.
		if (content != null && content.length() > 0) {
			int length = content.length();
			hotCitys = new ArrayList<HotCity>();
			for (int i = 0; i < length; i++) {
				JSONArray jsonArray = content.optJSONArray(i);
				// Positions 0, 1 and 2 of each inner array become id, name and English name.
				// optString yields "" for missing positions, and entries that are not non-empty
				// arrays are skipped.
				if (jsonArray != null && jsonArray.length() > 0) {
					HotCity hotCity = new HotCity();
					hotCity.setCityId(jsonArray.optString(0));
					hotCity.setCityName(jsonArray.optString(1));
					hotCity.setCityNickName(jsonArray.optString(2));
					hotCitys.add(hotCity);
				}
			}
		}
		if (listener != null) {
			listener.succeedBack(taskId, hotCitys);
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
