/*
 * Holds a version-update reply (status, msg, timestamp and a DataVersion payload) and also acts as
 * the callback for its own request. onComplete parses the JSON reply with Gson into a fresh
 * instance and passes it to the inherited listener only when its status is "SUCCESS". onError
 * passes the failure on. The static updateVersion forwards a context and an instance to CommonAPI.
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;

import cn.com.dallanor.api.CommonAPI;

import com.google.gson.Gson;

import org.json.JSONObject;

public class UpdateVersion extends BaseEntity {
	private String status;
	private String msg;
	private String timestamp;
	private DataVersion data;

	@Override
	public void onComplete(JSONObject response) {
		// 当请求成功时要做的事情
		super.onComplete(response);
		if (response != null) {
			Gson gson = new Gson();
			// Gson fills a new object of the runtime class from the JSON field names, so the
			// parsed values land in mUpdateVersion and this instance is left as it was.
			UpdateVersion mUpdateVersion = gson.fromJson(response.toString(),
					this.getClass());
			if (listener != null && mUpdateVersion != null&&mUpdateVersion.getStatus().equals("SUCCESS")) {
				// 当解析成功后要做的事情
				listener.succeedBack(taskId, mUpdateVersion);
			}
		}
	}

	@Override
	public void onError(Throwable error, String content) {
		super.onError(error, content);
		// 当请求失败时要做的事情
		if (listener != null) {
			listener.failureBack(taskId, error);
		}
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public DataVersion getData() {
		return data;
	}

	public void setData(DataVersion data) {
		this.data = data;
	}
	public static void updateVersion(Context context,UpdateVersion version){
		CommonAPI.updateVersion(context,version);
	}
}
