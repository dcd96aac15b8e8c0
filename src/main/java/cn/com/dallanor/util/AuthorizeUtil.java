/*
 * Gets an authorization from a remote service, caches it, and reports whether it is still valid.
 * oauthWeather reads the app key from manifest meta-data and posts an "authorize" JSON request. On
 * a SUCCESS status it stores the returned expiration and upload values in a private preferences
 * file. isExpires and getBaseUpload later read that same file, so until one authorization has been
 * saved, isExpires reports expired and getBaseUpload encodes an empty string. Results and errors
 * reach the caller only through the supplied handler, and a missing key is reported before any
 * request is sent.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.listener.AsyncResponseHandler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 授权工具类
 */
public class AuthorizeUtil {
	/**
	 * Preference key written by saveOauthData and read by getExpiration; both must use this
	 * constant or the cached value is never found.
	 */
	private static final String EXPIRATION = "expiration";// 过期时间
	private static final String UPLOAD = "upload";// 上传数据编码


	/**
	 * 授权数据是否过期
	 * @param context 上下文
	 * @return true授权数据过期, false授权数据没过期
	 */
	public static boolean isExpires(Context context) {
		// Starts as expired, so a missing value, an unparsable date or any exception all count as
		// expired; only a parsed date strictly after now clears it.
		boolean expires = true;
		try {
			String expiration = getExpiration(context);
			if (!CommonUtil.isEmpty(expiration)) {
				// The stored string must follow this pattern exactly, with a 24-hour clock and
				// seconds; parsing uses the device's default time zone.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date expirationDate = format.parse(expiration);
				Date curDate = new Date();
				// An expiration equal to the current instant is not after it, so it is reported as
				// expired.
				if (expirationDate.after(curDate)) {
					expires = false;
				}
			}
		} catch (Exception e) {
		}

		return expires;
	}

	/**
	 * 授权
	 * @param context 上下文
	 * @param handler 授权返回数据异步请求处理
	 */
	public static void oauthWeather(final Context context, final AsyncResponseHandler handler) {
		final String appKey = getAppKey(context);
		// CommonUtil.isEmpty treats null and whitespace-only keys as missing, so the error goes to
		// the handler without any network work.
		if (CommonUtil.isEmpty(appKey)) {
			handler.onError(new IllegalArgumentException("appKey can't be empty"),
					"appKey can't be empty");
			return;
		}

		JSONObject queryJson = null;
		try {
			queryJson = new JSONObject();
			queryJson.put("method", "authorize");
			JSONObject param = new JSONObject();
			param.put("appKey", appKey);
			queryJson.put("param", param);
		} catch (Exception e) {
			handler.onError(e, "params error");
			return;
		}

		JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(true, false) {
			@Override
			public void onSuccess(JSONObject response) {
				String status = response.optString("status");
				if ("SUCCESS".equals(status)) {
					String expiration = response.optJSONObject("data").optString("expiration");
					String upload = response.optJSONObject("data").optString("upload");
					// The values are saved before handler.onComplete runs, so a handler that calls
					// isExpires or getBaseUpload already sees the new state.
					AuthorizeUtil.saveOauthData(context, expiration, upload);
					handler.onComplete(response);
				} else {
					// Any status other than exactly "SUCCESS" (case-sensitive) is reported as a
					// failure and leaves the cached values as they were.
					handler.onError(new IllegalArgumentException("Authorize Failure"),
							"Authorize Failure");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				handler.onError(error, content);
			}
		};

		// The body is the JSON text built above, of the form
		// {"method":"authorize","param":{"appKey":...}}.
		AsyncClient.post(context, "http://app.forecast.example/appManage", queryJson.toString(), false, true,
				responseHandler);
	}

	/**
	 * 获取meta-data中配置的appkey
	 * @param context 上下文
	 * @return APPKEY 否则为""字符串
	 */
	public static String getAppKey(Context context) {
		String appkey = "";
		try {
			// If the meta-data bundle is missing, the exception is caught and "" is returned; if
			// the bundle exists without the key, getString returns null. Callers that use
			// CommonUtil.isEmpty treat both the same.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			appkey = ai.metaData.getString("WEATHER_APPKEY");
		} catch (Exception e) {
		}

		return appkey;
	}

	/**
	 * 保存授权数据
	 * @param context 上下文
	 * @param expiration 授权数据过期时间
	 * @param upload 授权数据上传编码
	 */
	private static void saveOauthData(Context context, String expiration, String upload) {
		// Same file name as in getExpiration and getUpload; all three must agree or the reads find
		// nothing.
		SharedPreferences sp = context.getSharedPreferences("chinaweather.authorize.cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(EXPIRATION, expiration);
		editor.putString(UPLOAD, upload);
		// commit writes synchronously, so the values are in place before the success handler is
		// called.
		editor.commit();
	}

	/**
	 * 获取授权有效时间
	 * @param context 上下文
	 * @return 有效时间
	 */
	private static String getExpiration(Context context) {
		SharedPreferences sp = context.getSharedPreferences("chinaweather.authorize.cache",
				Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved, which isExpires treats as expired.
		return sp.getString(EXPIRATION, "");
	}

	/**
	 * Base64处理后的数据
	 * @param context 上下文
	 * @return Base64处理后的数据
	 */
	public static String getBaseUpload(Context context) {
		String upload = getUpload(context);
		// The stored text is turned into UTF-8 bytes before Base64 encoding; an empty stored value
		// gives an empty byte array.
		byte[] buff = EncodingUtils.getBytes(upload, "UTF-8");
		String baseUpload = Base64Encoder.encode(buff);
		return baseUpload;
	}

	/**
	 * 获取上传的授权数据
	 * @param context 上下文
	 * @return 上传的授权数据
	 */
	private static String getUpload(Context context) {
		SharedPreferences sp = context.getSharedPreferences("chinaweather.authorize.cache",
				Context.MODE_PRIVATE);
		// Returns "" when no authorization has been saved yet.
		return sp.getString(UPLOAD, "");
	}
}
