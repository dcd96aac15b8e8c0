/*
 * Wraps the value-added service endpoints as static asynchronous calls that build a JSON body,
 * post it with AsyncClient and forward the reply to an AsyncResponseHandler. Bodies mix caller
 * arguments with the session fields stored by LoginUtil (uId, groupId, vip, accessToken), so
 * results depend on the current login state. getVAS goes to a separate message host and also sends
 * the id from UserIdUtil, the app key and the OS version; the subscribe, unsubscribe and list
 * calls go to the user account host. No call here stores anything locally.
 */
package cn.com.dallanor.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.CommonUtil;
import cn.com.dallanor.util.DeviceUtil;
import cn.com.dallanor.util.LoginUtil;
import cn.com.dallanor.util.UserIdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增值服务 API
 */

public class VASAPI {
	/**
	 * 获取增值服务
	 * @param context
	 * @param provinceId
	 * @param longitude
	 * @param latitude
	 * @param cityId
	 * @param bookedCityId   [string][]
	 * @param handler
	 */
	public static void getVAS(Context context,String provinceId,String longitude,String latitude,String cityId,JSONArray bookedCityId,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			// Both the id from UserIdUtil and the stored login uId are sent, so this request can
			// still be built when no user is logged in.
			queryJson.put("userId", UserIdUtil.getUserId(context));
			queryJson.put("uId", LoginUtil.getUID(context));
			// Joined as "longitude,latitude" without checks; for example "116.4" and "39.9" give
			// "116.4,39.9", and a null argument becomes the text "null".
			queryJson.put("location", longitude+","+latitude);
			queryJson.put("cityId", cityId);
			// The caller supplies this array; it is not read from the set StatisticUtil keeps for
			// bookCity.
			queryJson.put("bookedCityId", bookedCityId);
			queryJson.put("groupIds", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("provinceId", provinceId);
			queryJson.put("appKey", AuthorizeUtil.getAppKey(context));
			queryJson.put("os", DeviceUtil.getMobileVersion());
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (Exception e) {
			handler.onError(e, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};
		
		// onComplete receives the whole response unparsed, so the caller reads the service list
		// itself.
		AsyncClient.post(context, "https://msg.account-host.example/value-add/get-service", queryJson.toString() , false,true,responseHandler);
		
	}

	/**
	 * 订阅增值服务
	 * @param context
	 * @param serviceIds [string][]
	 * @param handler
	 */
	public static void subscribeVAS(final Context context,final JSONArray serviceIds,final AsyncResponseHandler handler){
		// A null or empty id array is rejected before any request is made.
		if(CommonUtil.isEmpty(serviceIds)){
			handler.onError(new IllegalArgumentException("params error"), "serviceIds is null or empty");
			return;
		}
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("serviceIds", serviceIds);
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (JSONException e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		// onComplete receives the raw response; the subscription state is not cached.
		AsyncClient.post(context, "https://u.account-host.example/mobile/addSubscribe", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 退订增值服务
	 * @param context
	 * @param serviceIds [string][]
	 * @param handler
	 */
	public static void unsubscribeVAS(final Context context,final JSONArray serviceIds,final AsyncResponseHandler handler){
		// Same guard as subscribeVAS: empty input goes to onError and nothing is posted.
		if(CommonUtil.isEmpty(serviceIds)){
			handler.onError(new IllegalArgumentException("params error"), "serviceIds is null or empty");
			return;
		}
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			queryJson.put("serviceIds", serviceIds);
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (JSONException e) {
			handler.onError(e, "params error");
			return;
		}
		
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		// Mirrors subscribeVAS with the same body, posted to the delete endpoint.
		AsyncClient.post(context, "https://u.account-host.example/mobile/deleteSubscribe", queryJson.toString() , false,true,responseHandler);
	}
	/**
	 * 获取用户已订阅的增值服务列表
	 * @param context
	 * @param handler
	 */
	public static void subscribedVAS(Context context,final AsyncResponseHandler handler){
		JSONObject queryJson;
		try {
			queryJson=new JSONObject();
			queryJson.put("uId", LoginUtil.getUID(context));
			queryJson.put("groupId", LoginUtil.getGroupId(context));
			queryJson.put("vip", LoginUtil.getVip(context));
			// os is a fixed literal here, whereas getVAS sends DeviceUtil.getMobileVersion().
			queryJson.put("os", 2);
			queryJson.put("accessToken", LoginUtil.getAccessToken(context));
		} catch (JSONException e) {
			handler.onError(e, "params error");
			return;
		}
		JsonHttpResponseHandler responseHandler=new JsonHttpResponseHandler(true,false) {
			@Override
			public void onSuccess(JSONObject response) {
				handler.onComplete(response);
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		AsyncClient.post(context, "https://u.account-host.example/mobile/subscribes", queryJson.toString() , false,true,responseHandler);
	}
}
