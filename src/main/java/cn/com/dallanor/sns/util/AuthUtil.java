package cn.com.dallanor.sns.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;

import cn.com.dallanor.sns.auth.Oauth2AccessToken;

/**
 * 认证的工具类
 * 
 */
public class AuthUtil {
	// 新浪微博
	private final static String UID_SINA = "uid_Sina";
	private final static String EXPIRESTIME_SINA = "expiresTime_Sina";
	private final static String ACCESSTOKEN_SINA = "accessToken_Sina";
	//腾讯微博
	private final static String OPENID_TENC = "openid_Tenc";
	private final static String EXPIRESTIME_TENC = "expiresTime_Tenc";
	private final static String ACCESSTOKEN_TENC = "accessToken_Tenc";
	//人人网
	private final static String EXPIRESTIME_RENR = "expiresTime_Renr";
	private final static String ACCESSTOKEN_RENR = "accessToken_Renr";
	//QQ空间
	private final static String OPENID_QZONE = "openid_Qzone";
	private final static String EXPIRESTIME_QZONE = "expiresTime_Qzone";
	private final static String APPID_QZONE = "appid_Qzone";
	private final static String ACCESSTOKEN_QZONE = "accessToken_Qzone";
	
	/**
	 * One preferences file holds the tokens for all four services; keys carry a service suffix to
	 * keep them apart.
	 */
	private final static String WEIBO_CACHE = "chinaweather.sns.cache";
	
	/**
	 * 保存新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 */
	public static void saveSinaToken(Context context, Bundle bundle) {
		// Mode 0 opens the preferences file in private mode.
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_SINA, bundle.getString("access_token"));
		// Sina stores expires_in as a String while the other services store a long, so Sina must
		// be read with getString and setExpiresIn.
		editor.putString(EXPIRESTIME_SINA, bundle.getString("expires_in"));
		editor.putString(UID_SINA, bundle.getString("uid"));
		// commit writes synchronously, so the token is on disk before the caller's onComplete
		// runs.
		editor.commit();
	}
	
	/**
	 * 获取新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getSinaToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		localToken.setToken(share.getString(ACCESSTOKEN_SINA, null));
		// A default of "0" gives a token with no expiry value when nothing has been stored.
		localToken.setExpiresIn(share.getString(EXPIRESTIME_SINA, "0"));
		localToken.setSinaUid(share.getString(UID_SINA, null));
		return localToken;
	}
	
	/**
	 * 获取新浪微博的Openid
	 * 
	 * @param context 上下文
	 */
	public static String getSinaOpenid(Context context){
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		return share.getString(UID_SINA, null);
	}
	
	/**
	 * 清除新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearSinaToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_SINA, null);
		// 新浪的过期时间以字符串保存
		editor.putString(EXPIRESTIME_SINA, "0");
		editor.putString(UID_SINA, null);
		editor.commit();
	}
	
	/**
	 * 保存腾讯微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 */
	public static void saveTencToken(Context context, Bundle bundle) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_TENC, bundle.getString("access_token"));
		// Bundle.getLong returns 0 when the key is missing or holds a String, so a string
		// expires_in is stored as 0.
		editor.putLong(EXPIRESTIME_TENC, bundle.getLong("expires_in"));
		editor.putString(OPENID_TENC, bundle.getString("openid"));
		editor.commit();
	}
	
	/**
	 * 获取腾讯微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getTencToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		localToken.setToken(share.getString(ACCESSTOKEN_TENC, null));
		// The stored long is given to setExpiresTime, unlike Sina, which goes through
		// setExpiresIn.
		localToken.setExpiresTime(share.getLong(EXPIRESTIME_TENC, 0));
		localToken.setTencOpenId(share.getString(OPENID_TENC, null));
		return localToken;
	}
	
	/**
	 * 获取腾讯微博的Openid
	 * 
	 * @param context 上下文
	 */
	public static String getTencOpenid(Context context){
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		return share.getString(OPENID_TENC, null);
	}
	
	/**
	 * 清除腾讯微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearTencToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_TENC, null);
		// The expiry is reset with putLong; writing it as a String would make a later getLong on
		// this key throw ClassCastException.
		editor.putLong(EXPIRESTIME_TENC, 0);
		editor.putString(OPENID_TENC, null);
		editor.commit();
	}
	
	/**
	 * 保存人人网的sharePreferences缓存
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 */
	public static void saveRenrToken(Context context, Bundle bundle) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_RENR, bundle.getString("access_token"));
		editor.putLong(EXPIRESTIME_RENR, bundle.getLong("expires_in"));
		editor.commit();
	}
	
	/**
	 * 获取人人的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getRenrToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		localToken.setToken(share.getString(ACCESSTOKEN_RENR, null));
		localToken.setExpiresTime(share.getLong(EXPIRESTIME_RENR, 0));
		return localToken;
	}
	
	/**
	 * 清除人人网的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearRenrToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_RENR, null);
		editor.putLong(EXPIRESTIME_RENR, 0);
		editor.commit();
	}
	
	/**
	 * 保存QQ空间的sharePreferences缓存
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 */
	public static void saveQzoneToken(Context context, Bundle bundle) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_QZONE, bundle.getString("access_token"));
		editor.putLong(EXPIRESTIME_QZONE, bundle.getLong("expires_in"));
		editor.putString(OPENID_QZONE, bundle.getString("openid"));
		editor.putString(APPID_QZONE, bundle.getString("appid"));
		editor.commit();
	}
	
	/**
	 * 获取QQ空间的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getQzoneToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		localToken.setToken(share.getString(ACCESSTOKEN_QZONE, null));
		localToken.setExpiresTime(share.getLong(EXPIRESTIME_QZONE, 0));
		localToken.setQzoneOpenid(share.getString(OPENID_QZONE, null));
		localToken.setQzoneAppid(share.getString(APPID_QZONE, null));
		return localToken;
	}
	
	/**
	 * 获取QQ空间的openid
	 * 
	 * @param context 上下文
	 */
	public static String getQzoneOpenid(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		return share.getString(OPENID_QZONE, null);
	}
	
	/**
	 * 清除QQ空间的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearQzoneToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, 0);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_QZONE, null);
		editor.putLong(EXPIRESTIME_QZONE, 0);
		editor.putString(OPENID_QZONE, null);
		editor.putString(APPID_QZONE, null);
		editor.commit();
	}

}
