/*
 * Helpers for social binding: build a URL query string from a Bundle, parse parameters back out of
 * a callback URL, and show a simple alert.
 */
package cn.com.dallanor.sns.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

/**
 * 社交绑定用到的工具类
 * 
 */
public class Utility {

	/**
	 * 把参数编码成URL的查询串，如 client_id=1&response_type=token.
	 * 
	 * @param parameters 参数
	 * @return 编码后的查询串
	 */
	public static String encodeUrl(Bundle parameters) {
		if (parameters == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (String key : parameters.keySet()) {
			String value = parameters.getString(key);
			// Values that are not strings also show up as null here, because Bundle.getString
			// returns null for them, so they are skipped too.
			if (value == null) {
				continue;
			}
			if (first) {
				first = false;
			} else {
				sb.append("&");
			}
			sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
		}
		return sb.toString();
	}

	/**
	 * 解析回调URL中的参数（查询串和#后面的部分）.
	 * 
	 * @param url 回调URL
	 * @return 参数
	 */
	public static Bundle decodeUrl(String url) {
		Bundle params = new Bundle();
		Uri uri = Uri.parse(url);
		// Both parts are read because tokens may come after #. When a key appears in both, the
		// fragment value wins because it is read second.
		String[] parts = { uri.getEncodedQuery(), uri.getEncodedFragment() };
		for (String part : parts) {
			if (part == null) {
				continue;
			}
			for (String pair : part.split("&")) {
				int index = pair.indexOf('=');
				// index > 0 drops pairs without = and pairs with an empty name: "a=1&b&=2" yields
				// only a=1.
				if (index > 0) {
					params.putString(Uri.decode(pair.substring(0, index)), Uri.decode(pair.substring(index + 1)));
				}
			}
		}
		return params;
	}

	/**
	 * 显示提示框.
	 * 
	 * @param context 上下文
	 * @param title 标题
	 * @param text 内容
	 */
	public static void showAlert(Context context, String title, String text) {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(text);
		alertBuilder.create().show();
	}
}
