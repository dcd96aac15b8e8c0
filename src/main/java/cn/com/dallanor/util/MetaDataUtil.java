package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MetaData类是管理MetaData数据类
 */
public class MetaDataUtil {
	private static final String METADATA = "metaData";// 数据

	/**
	 * 保存数据
	 * @param context 上下文
	 * @param metaData 数据
	 */
	public static void saveMetaData(Context context, String metaData) {
		// The file name must match the one in getMetaData.
		SharedPreferences sp = context.getSharedPreferences("chinaweather.metaData.cache",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(METADATA, metaData);
		editor.commit();
	}

	/**
	 * 获取数据
	 * @param context 上下文
	 * @return 数据
	 */
	public static String getMetaData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("chinaweather.metaData.cache",
				Context.MODE_PRIVATE);
		// "" when nothing has been saved.
		return sp.getString(METADATA, "");
	}

	/**
	 * 获取省份档案版本号
	 * @param context 上下文
	 * @return 省份档案版本号
	 */
	public static String getProvinceVersion(Context context) {
		return getProfileItem(context, "provinceVersion");
	}

	/**
	 * 获取档案版本号
	 * @param context 上下文
	 * @return 档案版本号
	 */
	public static String getVersion(Context context) {
		return getProfileItem(context, "version");
	}

	/**
	 * 从profile中获取软件版本号
	 * @param context 上下文
	 * @return 软件版本号
	 */
	public static String getSoftwareVersion(Context context) {
		return getProfileItem(context, "softwareVersion");
	}

	/**
	 * 获取档案参数项
	 * @param context 上下文
	 * @param itemName 参数项名
	 * @return 参数项
	 */
	private static String getProfileItem(Context context, String itemName) {
		String itemValue = "";
		String metaData = getMetaData(context);
		// The stored text must be a JSON object with a "profile" object. A missing or invalid
		// value, or no "profile", yields "".
		if (!CommonUtil.isEmpty(metaData)) {
			try {
				JSONObject json = new JSONObject(metaData);
				// optString returns "" when the item is absent from profile.
				itemValue = json.getJSONObject("profile").optString(itemName);
			} catch (JSONException e) {
			}
		}

		return itemValue;
	}
}
