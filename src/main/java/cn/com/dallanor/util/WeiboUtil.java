/*
 * Saves and reads several social-account user names and one openid as strings in the private
 * SharedPreferences file WEIBO_CACHE. Each value has its own key, and each save and get pair uses
 * the same key constant, so renaming a constant leaves earlier stored values unreachable. Every
 * getter returns the empty string when nothing was saved, and every saver commits synchronously.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;

public class WeiboUtil {

	 /***人人网用户名***/
	private final static String USERNAME_RENR = "userName_Renr";
	/***腾讯微博用户名***/
	private final static String USERNAME_TENC = "userName_Tenc";
	/***新浪微博用户名***/
	private final static String USERNAME_SINA = "userName_Sina";
	/***人人网openId***/
	private final static String UID_RENR = "uid_Renr";
	/***qzone用户名***/
	private final static String USERNAME_QZONE = "userName_Qzone";
	
	/**
	 * 保存新浪用户名
	 * @param context
	 * @param userName
	 */
	public static void saveSinaUserName(Context context, String userName) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		// Passing null to putString removes the key, so the getter afterwards returns the empty
		// string.
		edit.putString(USERNAME_SINA, userName);
		edit.commit();
	}
	
	/**
	 * 返回新浪用户名
	 * @param context
	 */
	public static String getSinaUserName(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		// The empty-string default means callers cannot tell an unsaved name from a saved empty
		// one.
		return shared.getString(USERNAME_SINA, "");
	}
	
	/**
	 * 保存腾讯微博用户名
	 * @param context
	 * @param userName
	 */
	public static void saveTencUserName(Context context, String userName) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		edit.putString(USERNAME_TENC, userName);
		edit.commit();
	}
	
	/**
	 * 返回腾讯微博用户名
	 * @param context
	 */
	public static String getTencUserName(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		// Reads the same key that saveTencUserName writes.
		return shared.getString(USERNAME_TENC, "");
	}
	
	/**
	 *保存人人网用户名
	 * @param context
	 * @param userName
	 */
	public static void saveRenrUserName(Context context, String userName) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		edit.putString(USERNAME_RENR, userName);
		edit.commit();
	}
	
	/**
	 * 返回人人网用户名
	 * @param context
	 */
	public static String getRenrUserName(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		// Reads USERNAME_RENR, which is separate from the openid key, so the name and the openid
		// are stored side by side.
		return shared.getString(USERNAME_RENR, "");
	}
	
	/**
	 * 保存人人网openid
	 * @param context
	 * @param uid
	 */
	public static void saveRenrOpenid(Context context, String uid) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		// Stored under UID_RENR, so saving an openid leaves the saved user name untouched.
		edit.putString(UID_RENR, uid);
		edit.commit();
	}
	
	/**
	 * 返回人人网openid
	 * @param context
	 * @return
	 */
	public static String getRenrOpenid(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		// Returns the empty string until saveRenrOpenid has committed a value.
		return shared.getString(UID_RENR, "");
	}
	
	/**
	 * 保存Qzone用户名
	 * @param context
	 * @param userName
	 */
	public static void saveQzoneUserName(Context context, String userName) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		// Like the other savers, this edits only its own key, so the other saved values in
		// WEIBO_CACHE remain.
		edit.putString(USERNAME_QZONE, userName);
		edit.commit();
	}
	
	/**
	 * 返回Qzone用户名
	 * @param context
	 * @return
	 */
	public static String getQzoneUserName(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.WEIBO_CACHE, Context.MODE_PRIVATE); 
		// Reads the key that saveQzoneUserName writes, with the same empty-string default.
		return shared.getString(USERNAME_QZONE, "");
	}
	
}
