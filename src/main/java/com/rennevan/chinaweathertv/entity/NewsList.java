/*
 * Model and response handler for a news list. onComplete copies the total (l2) and the image field
 * (l3), converts the l1 array into ConsultContent objects with Gson, and then passes this object
 * to the listener so it can read the getters.
 */
package com.rennevan.chinaweathertv.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻模型 新闻列表 新闻图集列表
 */
public class NewsList extends BaseEntity implements Serializable {
	// 总条数
	private String l2;
	// 新闻图片 列表模式
	private String l3;
	// 新闻内容
	private List<ConsultContent> l1;

	public List<ConsultContent> getL1() {
		return l1;
	}

	public void setL1(List<ConsultContent> l1) {
		this.l1 = l1;
	}

	public String getL2() {
		return l2;
	}

	public void setL2(String l2) {
		this.l2 = l2;
	}

	public String getL3() {
		return l3;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	@Override
	public void onComplete(JSONObject content) {
		super.onComplete(content);
		// optString stores "" when a key is absent.
		this.l2 = content.optString("l2");
		this.l3 = content.optString("l3");
		JSONArray jsa = content.optJSONArray("l1");
		// Without an "l1" array the list keeps its previous value, null on a new object.
		if (jsa != null) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<ConsultContent>>() {
			}.getType();
			String jsaStr = jsa.toString();
			l1 = gson.fromJson(jsaStr, listType);
		}
		if (listener != null) {
			listener.succeedBack(taskId, this);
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
