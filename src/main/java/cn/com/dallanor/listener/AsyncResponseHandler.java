/*
 * Callback base for SDK calls. Every typed onComplete overload forwards to the no-argument
 * onComplete, so a subclass can override the typed one it needs, the plain one as a completion
 * signal, or both.
 */
package cn.com.dallanor.listener;

import cn.com.dallanor.beans.Weather;
import cn.com.dallanor.beans.WeatherMedia;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK接口的回调：按返回数据的类型回调onComplete，每个onComplete(数据)之后回调onComplete()；失败回调onError
 */
public class AsyncResponseHandler {

	/**
	 * 请求完成
	 */
	public void onComplete() {
	}

	/**
	 * An override that does not call super skips the no-argument onComplete.
	 */
	public void onComplete(String content) {
		onComplete();
	}

	public void onComplete(JSONObject content) {
		onComplete();
	}

	public void onComplete(JSONArray content) {
		onComplete();
	}

	public void onComplete(Weather content) {
		onComplete();
	}

	public void onComplete(List<Weather> content) {
		onComplete();
	}

	public void onComplete(WeatherMedia content) {
		onComplete();
	}

	/**
	 * 请求失败
	 * @param error 错误
	 * @param content 返回的内容或错误说明
	 */
	public void onError(Throwable error, String content) {
	}
}
