/*
 * Asks the app-management service whether a newer build exists. It wraps the app key and current
 * version code in a {method, param} JSON request and posts it encrypted but not compressed through
 * AsyncClient. The parsed JSON reply, or any failure, goes to the caller's AsyncResponseHandler.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.DeviceUtil;

import org.json.JSONObject;

/**
 * 通用API
 */
public class CommonAPI {

	/**
	 * 检查新版本
	 * @param context 上下文
	 * @param handler 结果{status, msg, data:{url}}，有新版本时status为SUCCESS
	 */
	public static void updateVersion(Context context, final AsyncResponseHandler handler) {
		JSONObject queryJson;
		// Building the request can fail inside the key or version lookups or in JSONObject.put.
		// The handler then gets onError synchronously and no request is sent.
		try {
			queryJson = new JSONObject();
			queryJson.put("method", "updateVersion");
			JSONObject param = new JSONObject();
			param.put("appKey", AuthorizeUtil.getAppKey(context));
			param.put("versionCode", DeviceUtil.getSoftVersion(context, false));
			queryJson.put("param", param);
		} catch (Exception e) {
			handler.onError(e, "params error");
			return;
		}

		// (true, false) decrypts the reply without uncompressing it, matching the post below,
		// which encrypts without compressing.
		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};
		AsyncClient.post(context, "http://app.forecast.example/appManage", queryJson.toString(), false, true,
				responseHandler);
	}
}
