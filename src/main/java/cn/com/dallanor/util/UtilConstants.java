/*
 * Holds the preference file names, regular expressions, server addresses and keys used by the util
 * classes. USER_CACHE is the preferences file for UserIdUtil and WEIBO_CACHE the one for
 * WeiboUtil.
 */
package cn.com.dallanor.util;

/**
 * The class has package-private visibility, so only classes in cn.com.dallanor.util can read these
 * constants.
 */
class UtilConstants {
	
	/**用户中心缓存*/
	public static final String USER_CACHE = "cache.local";
	/**偏好缓存*/
	public static final String PREFERENCE_CACHE = "chinaweather.preference.cache";
	/**元数据缓存*/
	public static final String METADATA_CACHE = "chinaweather.metaData.cache";
	/**授权缓存*/
	public static final String AUTHORIZE_CACHE = "chinaweather.authorize.cache";
	/**推送信息缓存*/
	public static final String PUSH_CACHE = "chinaweather.push.cache";
	/**微博缓存*/
	public static final String WEIBO_CACHE = "chinaweather.weibo.cache";
	
	/**UUID正则表达式*/
	public static final String REG_UUID = "[0-9]{15}";
	/**联系方式：手机号正则表达式（可带+）*/
	public static final String REG_PHONE = "[\\+]?[0-9-]{11,15}";
	
	/**推送服务器*/
	public static final String HOST_PUSH = "http://msg.forecast-app.example/gpns/msg/get";
	/**权限服务器*/
	public static final String AUTHORIZE_URL = "http://app.forecast-app.example/appManage";
	
	/**私有文件标示*/
	public static final String PRIVATEKEY = "chinaweather_geo_data";
	/**分块加密因子*/
	public static final String KEY = "YOUR_ENCRYPTION_KEY"; 
}
