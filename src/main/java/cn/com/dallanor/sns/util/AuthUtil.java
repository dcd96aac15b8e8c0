/*
 * Stores, reads back and clears the OAuth results of four social services in one private
 * SharedPreferences file, giving each service its own key suffix. CWSocialService calls a save
 * method with the Bundle its dialog listener receives, but only after that token passes
 * isSessionValid; its get and unbind methods delegate here. Every save turns expires_in into a
 * stored expiry through getExpiresTime. Every get builds a fresh Oauth2AccessToken from the stored
 * values and falls back to null and 0 when nothing was saved or after a clear.
 */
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
	/**
	 * Sina keys are written by saveSinaToken and reset by clearSinaToken; the uid key is also what
	 * getSinaOpenid reads.
	 */
	private final static String EXPIRESTIME_SINA = "expiresTime_Sina";
	private final static String ACCESSTOKEN_SINA = "accessToken_Sina";
	//腾讯微博
	private final static String OPENID_TENC = "openid_Tenc";
	/**
	 * Tencent keys; the openid comes from the openid entry of the login Bundle.
	 */
	private final static String EXPIRESTIME_TENC = "expiresTime_Tenc";
	private final static String ACCESSTOKEN_TENC = "accessToken_Tenc";
	//人人网
	private final static String EXPIRESTIME_RENR = "expiresTime_Renr";
	/**
	 * Renren keeps only a token and an expiry, with no user id.
	 */
	private final static String ACCESSTOKEN_RENR = "accessToken_Renr";
	//QQ空间
	private final static String OPENID_QZONE = "openid_Qzone";
	/**
	 * Qzone keeps both an openid and an appid from the login Bundle, and getQzoneToken puts both
	 * back onto the token.
	 */
	private final static String EXPIRESTIME_QZONE = "expiresTime_Qzone";
	private final static String APPID_QZONE = "appid_Qzone";
	private final static String ACCESSTOKEN_QZONE = "accessToken_Qzone";
	
	/**
	 * Name of the single preferences file shared by all four services; if it changes, tokens saved
	 * under the old name are no longer read.
	 */
	private final static String WEIBO_CACHE = "chinaweather.sns.cache";
	
	/**
	 * 授权返回的有效秒数（expires_in，从现在起）换成保存的绝对过期时间（毫秒），0表示没有过期时间.
	 * 
	 * @param bundle bundle对象
	 */
	private static long getExpiresTime(Bundle bundle) {
		// Uses Oauth2AccessToken's own setExpiresIn, the same call CWSocialService makes before
		// its isSessionValid check, so the stored expiry and the checked expiry follow one rule;
		// this token is discarded after the value is read.
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setExpiresIn(bundle.getString("expires_in"));
		return token.getExpiresTime();
	}
	
	/**
	 * 保存新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 */
	public static void saveSinaToken(Context context, Bundle bundle) {
		// MODE_PRIVATE limits the file to this app.
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		// A missing access_token puts null, which the Editor treats as removing the key.
		editor.putString(ACCESSTOKEN_SINA, bundle.getString("access_token"));
		// Sina stores its expiry time as a String while the other services store a long, so Sina
		// must be read with getString.
		editor.putString(EXPIRESTIME_SINA, String.valueOf(getExpiresTime(bundle)));
		editor.putString(UID_SINA, bundle.getString("uid"));
		// commit writes synchronously before returning; its boolean result is not checked.
		editor.commit();
	}
	
	/**
	 * 获取新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getSinaToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		// Absent keys give null, so a token read before any save has no token string.
		localToken.setToken(share.getString(ACCESSTOKEN_SINA, null));
		// Reverses the String.valueOf used on save; the "0" default makes a never-saved or cleared
		// Sina token parse to an expiry of 0.
		localToken.setExpiresTime(Long.parseLong(share.getString(EXPIRESTIME_SINA, "0")));
		localToken.setSinaUid(share.getString(UID_SINA, null));
		return localToken;
	}
	
	/**
	 * 获取新浪微博的Openid
	 * 
	 * @param context 上下文
	 */
	public static String getSinaOpenid(Context context){
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		// Same value that getSinaToken sets as the Sina uid, read without building a token.
		return share.getString(UID_SINA, null);
	}
	
	/**
	 * 清除新浪微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearSinaToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		// A null value removes the key, so later reads fall back to their null default.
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_TENC, bundle.getString("access_token"));
		// Stored as a long, so getTencToken must read it with getLong.
		editor.putLong(EXPIRESTIME_TENC, getExpiresTime(bundle));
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		localToken.setToken(share.getString(ACCESSTOKEN_TENC, null));
		// 0 is returned when the key is absent.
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		return share.getString(OPENID_TENC, null);
	}
	
	/**
	 * 清除腾讯微博的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearTencToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_TENC, null);
		// 0 matches the default used by getTencToken, so a cleared token and a never-saved token
		// read the same.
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_RENR, bundle.getString("access_token"));
		// Same long format as Tencent and Qzone, read back with getLong in getRenrToken.
		editor.putLong(EXPIRESTIME_RENR, getExpiresTime(bundle));
		editor.commit();
	}
	
	/**
	 * 获取人人的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static Oauth2AccessToken getRenrToken(Context context) {
		Oauth2AccessToken localToken = new Oauth2AccessToken();
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		localToken.setToken(share.getString(ACCESSTOKEN_RENR, null));
		// Only token and expiry are set, because nothing else is saved for Renren.
		localToken.setExpiresTime(share.getLong(EXPIRESTIME_RENR, 0));
		return localToken;
	}
	
	/**
	 * 清除人人网的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearRenrToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_RENR, null);
		// Reset to the read default of 0, like the other long expiries.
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		editor.putString(ACCESSTOKEN_QZONE, bundle.getString("access_token"));
		editor.putLong(EXPIRESTIME_QZONE, getExpiresTime(bundle));
		editor.putString(OPENID_QZONE, bundle.getString("openid"));
		// appid is saved next to openid; getQzoneToken restores both.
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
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
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		// Same stored openid that getQzoneToken puts on the token.
		return share.getString(OPENID_QZONE, null);
	}
	
	/**
	 * 清除QQ空间的sharePreferences缓存
	 * 
	 * @param context 上下文
	 */
	public static void clearQzoneToken(Context context) {
		SharedPreferences share = context.getSharedPreferences(WEIBO_CACHE, Context.MODE_PRIVATE);
		Editor editor = share.edit();
		// Clears all four Qzone keys: the token, expiry, openid and appid.
		editor.putString(ACCESSTOKEN_QZONE, null);
		editor.putLong(EXPIRESTIME_QZONE, 0);
		editor.putString(OPENID_QZONE, null);
		editor.putString(APPID_QZONE, null);
		editor.commit();
	}

}
