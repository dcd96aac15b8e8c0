/*
 * Keeps a 15-digit user id in two places: the private SharedPreferences file USER_CACHE and a
 * properties file named init.properties in a package-named folder on external storage. getUserId
 * reads the preferences first. If that value fails the 15-digit check, it falls back to the file
 * and copies a valid file value back into the preferences. saveUserIdAll writes both places, and
 * the file write is skipped silently when storage is not mounted.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * 手机UUID信息管理者<br> 
 * 本类提供UUID的存储和获取<br>
 * 存储到：CacheData、UserFile
 *
 */
public class UserIdUtil {

	/**
	 * userId唯一标示<br>
	 * 15 \d
	 */
	private final static String USER_ID = "user_id";
	/**
	 * 存放到SD卡的名字<br>
	 * 文件：/packageName/init.properties
	 */
	private final static String USER_SD_FILE_NAME = "init.properties";
	
	/**
	 * 获取userId<br>
	 * 先从缓存获取，缓存中无效时从SD卡文件获取<br>
	 * userID 不会为null<br>
	 * 
	 * @param context
	 * @return userId
	 */
	public static String getUserId(Context context) {
		// The result is the empty string when neither place holds a valid id, never null.
		String userId = "";
		String userId_cache = getUserIdinCache(context);
		// checkUserIdIntact rejects null, so a missing preference falls through to the file.
		boolean isInt_cache = checkUserIdIntact(userId_cache);
		if (isInt_cache) {
			userId = userId_cache;
		} else {
			String userId_file = getUserIdinFile(context);
			boolean isInt_file = checkUserIdIntact(userId_file);
			if (isInt_file) {
				userId = userId_file;
				// This repairs the preferences copy from the file, so later calls take the faster
				// path.
				saveUserIdInCache(context, userId);
			}
		}
		return userId;
	}
	
	/**
	 * 保存userId信息-缓存和文件<br>
	 * @param context
	 * @param userId
	 */
	public static void saveUserIdAll(final Context context, final String userId) {
		saveUserIdInCache(context, userId);
		saveUserIdInFile(userId, context);
	}
	
	/**
	 * 保存userId信息-缓存
	 * @param context
	 */
	private static void saveUserIdInCache(Context context,String userId) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.USER_CACHE, Context.MODE_PRIVATE); 
		SharedPreferences.Editor edit = shared.edit();
		edit.putString(USER_ID, userId);
		// commit writes synchronously before returning.
		edit.commit();
	}
	
	/**
	 * 获取userId<br>
	 * 从缓存获取
	 * @param context
	 * @return userId
	 */
	private static String getUserIdinCache(Context context) {
		SharedPreferences shared = context.getSharedPreferences(UtilConstants.USER_CACHE, Context.MODE_PRIVATE); 
		// The null default makes an unsaved id fail the check rather than pass as an empty string.
		return shared.getString(USER_ID, null);
	}
	
	/**
	 * 保存userId信息-SD卡<br>
	 * @param userId
	 * @param context
	 */
	private static void saveUserIdInFile(String userId, Context context) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return ;
		}
	    String packageName = CommonUtil.getPackageName(context);
	    //以packageName为文件名目录，以USER_SD_FILE_NAME结尾，文件不存在则重建
		String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// For example, <storage root>/<package name>/init.properties.
		String path = sd_path + "/" + packageName + "/" + USER_SD_FILE_NAME;
		//目录和文件不存在时，创建目录和空文件
		File destFile = new File(path);
		if (!destFile.exists()) {
			String packagePath = sd_path + "/" + packageName;
			File destPackageDir = new File(packagePath);
			if (!destPackageDir.exists()) {
				// mkdir creates only the last folder level and its result is ignored; if it fails,
				// createNewFile throws and the method returns without writing.
				destPackageDir.mkdir();
			}
			try {
				destFile.createNewFile();
			} catch (IOException e) {
				return ;
			}
		}
		Properties prop = new Properties();
		OutputStream fos = null;
		try {
			// Opening with FileOutputStream truncates the file, so it ends up holding only the
			// user_id entry.
			fos = new FileOutputStream(path);
		    prop.setProperty(USER_ID, userId);
		    // store writes comment lines before the entry, including a timestamp line.
		    prop.store(fos, "");
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
		} catch (Exception e) {
		} finally {
			try {
				if (null != fos) { 
					fos.close();
				}
			} catch (IOException e) {
			}
		}
	 }
	
	/**
	 * 获取userId<br>
	 * 从userId存放文件sd获取
	 * @param context
	 * @return userId
	 */
	private static String getUserIdinFile(Context context) {
		String userId = null;
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return userId;
		}
	    String packageName = CommonUtil.getPackageName(context);
	    //以packageName为文件名目录，以USER_SD_FILE_NAME结尾
		String sd_path = Environment.getExternalStorageDirectory().getAbsolutePath();
		String path = sd_path + "/" + packageName + "/" + USER_SD_FILE_NAME;
		//文件不存在时直接返回
		File destFile = new File(path);
		// A missing file means null, which the caller's check then rejects.
		if (!destFile.exists()) {
			return userId;
		}
		Properties prop = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
		    prop.load(in);
		    // getProperty returns null when the key is absent.
		    userId = prop.getProperty(USER_ID);
        } catch (Exception e) {
		} finally {
			try {
				if (null != in) {
					in.close();
				}
			} catch (IOException e) {
			}
		}
		return userId;
	}
	
	
	/**
	 * 校验userId<br>只校验是否是15位整数<br>
	 * @param userId
	 * @return
	 */
	private static boolean checkUserIdIntact(String userId) {
		 if (null == userId) return false;
		 // Pattern.matches needs the whole string to match, so "123456789012345" passes, while 14
		 // or 16 digits, or any space, fail.
		 if (!Pattern.matches(UtilConstants.REG_UUID, userId)) {
			 return  false;
		 }
		 return true ;
	 }

}
