/*
 * Stores the signed-in user's details in one private SharedPreferences file and reads them back
 * field by field. saveVerification writes all fields in a single commit. The getters return an
 * empty string for a missing string, 0 for vip, and null for group ids that are absent or not
 * valid JSON.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 登录用户信息的本地保存与读取
 */
public class LoginUtil {
	private static final String ACCESS_TOKEN = "accessToken";
	private static final String USER_NAME = "userName";
	private static final String NICK_NAME = "nickName";
	private static final String UID = "uId";
	private static final String GROUP_ID = "groupId";
	private static final String PROVINCE = "province";
	private static final String VIP = "vip";
	private static final String EXPIRE_TIME = "expireTime";
	private static final String USER_TYPE = "userType";

	/**
	 * 保存登录信息（退出时全部置空）
	 */
	public static void saveVerification(Context context, String accessToken, String userName, String nickName,
			String uId, JSONArray groupId, String province, long vip, String expireTime, String userType) {
		// commit writes synchronously and returns after saving, so getters called right after see
		// the new values.
		SharedPreferences.Editor edit = context.getSharedPreferences(UtilConstants.USER_CACHE, Context.MODE_PRIVATE).edit();
		edit.putString(ACCESS_TOKEN, accessToken);
		edit.putString(USER_NAME, userName);
		edit.putString(NICK_NAME, nickName);
		edit.putString(UID, uId);
		// A null group list is saved as "", so getGroupId reports null instead of trying to parse
		// it.
		edit.putString(GROUP_ID, groupId == null ? "" : groupId.toString());
		edit.putString(PROVINCE, province);
		// Stored as a long, so it must be read back with getLong as getVip does.
		edit.putLong(VIP, vip);
		edit.putString(EXPIRE_TIME, expireTime);
		edit.putString(USER_TYPE, userType);
		edit.commit();
	}

	public static String getAccessToken(Context context) {
		return getString(context, ACCESS_TOKEN);
	}

	public static String getUserName(Context context) {
		return getString(context, USER_NAME);
	}

	public static String getUID(Context context) {
		return getString(context, UID);
	}

	/**
	 * @return 用户组，未登录时为null
	 */
	public static JSONArray getGroupId(Context context) {
		String groupId = getString(context, GROUP_ID);
		// Also covers a value that was never saved, since getString returns "" for it.
		if (CommonUtil.isEmpty(groupId)) {
			return null;
		}
		try {
			return new JSONArray(groupId);
		} catch (JSONException e) {
			return null;
		}
	}

	public static long getVip(Context context) {
		return context.getSharedPreferences(UtilConstants.USER_CACHE, Context.MODE_PRIVATE).getLong(VIP, 0);
	}

	public static String getExpireTime(Context context) {
		return getString(context, EXPIRE_TIME);
	}

	public static String getUserType(Context context) {
		return getString(context, USER_TYPE);
	}

	private static String getString(Context context, String key) {
		// Passing null for a value to putString removes the key, so null strings given to
		// saveVerification come back here as "".
		return context.getSharedPreferences(UtilConstants.USER_CACHE, Context.MODE_PRIVATE).getString(key, "");
	}
}
