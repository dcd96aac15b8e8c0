/*
 * Static requests to the show service: the list of types, a list filtered by type and gender, one
 * show's detail, and a batch update. Each builds a JSON body with appKey from AuthorizeUtil at the
 * top level and the call's own parameters under "data". It posts that string to a fixed host and
 * passes the response JSON or failure to the caller's handler unchanged. Bad parameters are
 * reported through onError and no request is sent.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowAPI {

	/*
	 * 获取类型
	 */
	public static void getShowTypes(Context context, final AsyncResponseHandler handler) {

		// The body here is only the appKey; there is no "data" object.
		JSONObject jsonAppKey = null;
		try {
			jsonAppKey = new JSONObject();
			jsonAppKey.put("appKey", AuthorizeUtil.getAppKey(context));
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}

		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {

			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};

		// The host is fixed, unlike the randomly numbered hosts in SceneAPI.
		String url = "http://app.sample-host.example/second/real-show/get-types.do";

		AsyncClient.post(context, url, jsonAppKey.toString(), false, true, jsonHandler);
	}

	/*
	 * 获取演出列表
	 */
	public static void getShowList(Context context, JSONArray type, Integer gender, final AsyncResponseHandler handler) {

		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("appKey", AuthorizeUtil.getAppKey(context));

			JSONObject jsonData = new JSONObject();
			// With org.json, put(name, null) removes the key, so a null type or gender is simply
			// left out of "data".
			jsonData.put("type", type);
			jsonData.put("gender", gender);
			jsonParams.put("data", jsonData);
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}

		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}
			
			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = "http://app.sample-host.example/second/real-show/get-list.do";
		
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
	}

	/*
	 * 获取演出详情
	 */
	public static void getShowDetail(Context context, String id, final AsyncResponseHandler handler) {
		
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("appKey", AuthorizeUtil.getAppKey(context));
			
			JSONObject jsonData = new JSONObject();
			// A null id leaves "data" as an empty object rather than failing here.
			jsonData.put("id", id);
			jsonParams.put("data", jsonData);
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = "http://app.sample-host.example/second/real-show/get-detail.do";
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
	}

	/*
	 * 更新演出数据
	 */
	public static void updateShow(Context context, JSONArray params, final AsyncResponseHandler handler) {
		
		// A null or empty array is rejected before the appKey is read or any request is built.
		if(CommonUtil.isEmpty(params)) {
			handler.onError(new IllegalArgumentException("params error"), "params is null or empty");
			return;
		}
		
		JSONObject jsonParams = null;
		try {
			jsonParams = new JSONObject();
			jsonParams.put("appKey", AuthorizeUtil.getAppKey(context));
			// The caller's array becomes "data" directly, with no wrapping object around it.
			jsonParams.put("data", params);
		}catch(Exception e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject json) {
				handler.onComplete(json);
			}

			@Override
			public void onFailure(Throwable e, String errorMsg) {
				handler.onError(e, errorMsg);
			}
		};
		
		String url = "http://app.sample-host.example/second/real-show/get-updatemsg.do";
		AsyncClient.post(context, url, jsonParams.toString(), false, true, jsonHandler);
	}

}
