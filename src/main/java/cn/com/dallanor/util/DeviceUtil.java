/*
 * Collects device, SIM, package and network facts for reporting, and turns each into a string of
 * bounded length. Most getters read TelephonyManager, WifiManager, Build, Settings or manifest
 * meta-data and then pass the value through CommonUtil.checkStringLength, which turns null into ""
 * and trims to a fixed maximum. getUniqueDeviceId joins four of these getters and hashes the
 * result with MD5. getNetType combines the two connectivity checks into one of the three constants
 * below.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 用户设备的工具类
 */
public class DeviceUtil {
	/** 网络类型 */
	public static final String MOBILE = "mobile";
	/**
	 * These are the values getNetType returns; UNKNOWN is used when no network is available.
	 */
	public static final String WIFI = "wifi";
	public static final String UNKNOWN = "unKnown";

	/**
	 * 获取IMSI的序列号
	 * @param context 上下文
	 * @return IMSI码
	 */
	public static String getIMSI(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = mTelephonyMgr.getSubscriberId();
		if (IMSI == null) {
			IMSI = "";
		} else {
			// The subscriber ID is cut to at most 15 characters.
			IMSI = CommonUtil.checkStringLength(IMSI, 15);
		}
		return IMSI;
	}

	/**
	 * 获取设备唯一标识符
	 * @param context 上下文
	 * @return 设备唯一标识符(数字、小写字母)
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICEID = mTelephonyMgr.getDeviceId();
		// checkStringLength also turns a null device ID into "", so this method returns a string
		// even when no ID is reported.
		DEVICEID = CommonUtil.checkStringLength(DEVICEID, 40);
		return DEVICEID;
	}

	/**
	 * 获取软件版本名称或版本号
	 * @param context 上下文
	 * @param isName true-获取版本名称 false-获取版本号
	 * @return 软件版本名称或版本号
	 */
	public static String getSoftVersion(Context context, Boolean isName) {
		String version = "";
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// isName is a boxed Boolean; a null value throws on unboxing, and the catch below
			// turns that into "".
			if (isName) {
				version = pi.versionName;
			} else {
				// versionCode is an int, so 12 becomes "12".
				version = pi.versionCode + "";
			}
		} catch (Exception e) {
		}
		return version;
	}

	/**
	 * 获取meta-data中设置的操作系统版本号
	 * @param context 上下文
	 * @return 操作系统版本号
	 */
	public static String getOsVersionInMetaData(Context context) {
		String osVersion = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing key gives null here, and checkStringLength below turns it into ""; if the
			// lookup throws, "" is returned early.
			osVersion = ai.metaData.getString("OSVERSION");
		} catch (Exception e) {
			return osVersion;
		}
		osVersion = CommonUtil.checkStringLength(osVersion, 25);
		return osVersion;
	}
	
	/**
	* @DESCRIPTION: 获取操作系统版本号
	*/
	public static String getMobileVersion(){
		// For example, release "4.0.4" gives "android_4.0.4", cut to 25 characters.
		String sysVersion = "android_" + Build.VERSION.RELEASE;
		sysVersion = CommonUtil.checkStringLength(sysVersion,25);
		return sysVersion;
	}

	/**
	 * 获取meta-data中配置的VersionType
	 * @param context 上下文
	 * @return VersionType
	 */
	public static String getVersionType(Context context) {
		String versionType = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			versionType = ai.metaData.getString("VERSIONTYPE");
		} catch (Exception e) {
			return versionType;
		}
		versionType = CommonUtil.checkStringLength(versionType, 25);
		return versionType;
	}

	/**
	 * 获取meta-data中配置的划分类别
	 * @param context 上下文
	 * @return 划分类别
	 */
	public static String getCategory(Context context) {
		String category = "";
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			category = ai.metaData.getString("CATEGORY");
		} catch (Exception e) {
		}
		// Unlike the two methods above, a failure falls through, so "" still passes through the
		// same trimming.
		category = CommonUtil.checkStringLength(category, 25);
		return category;
	}

	/**
	 * 获取型号
	 * @return 型号
	 */
	public static String getDeviceType() {
		String deviceType = Build.MODEL;// 型号
		deviceType = CommonUtil.checkStringLength(deviceType, 50);
		return deviceType;
	}
	
	/**
	* @DESCRIPTION: 返回运营商标识 1移动 2联通 3电信
	*/
	public static int getOperatorId(Context context) {
		int Operator = 0;
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Any code not in the lists below, including null or "", leaves 0.
		String simOperator = mTelephonyMgr.getSimOperator();
		
		if (simOperator != null) {
            if (simOperator.equals("46000") || simOperator.equals("46002") || simOperator.equals("46007")) {
            	//中国移动
            	Operator = 1;
            } else if (simOperator.equals("46001") || simOperator.equals("46006") || simOperator.equals("46009")) {
            	//中国联通
            	Operator = 2;
            } else if (simOperator.equals("46003") || simOperator.equals("46005") || simOperator.equals("46011")) {
            	//中国电信
            	Operator = 3;
            }
        }
		return Operator;
	}

	/**
	 * 获取手机号(带有运营商标识符IMSI)
	 * @param context 上下文
	 * @param withIMSI true -带有IMSI，false -没有IMSI
	 * @return 手机号(带有IMSI)
	 */
	public static String getPhoneNumber(Context context, boolean withIMSI) {
		TelephonyManager mTelephonyMgr;
		String phoneNumber = "";
		
		mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		phoneNumber = mTelephonyMgr.getLine1Number();
		if (phoneNumber == null) {
			phoneNumber = "";
		} else {
			// Accepts an optional leading "+" followed by 11 to 15 digits or dashes, e.g.
			// "12345678901" passes and "12345" is cleared.
			if (!Pattern.matches("[\\+]?[0-9-]{11,15}", phoneNumber)) {
				phoneNumber = "";
			}

			// The suffix is still added when the number was cleared, giving "_" plus the IMSI; a
			// null number skips this branch and returns "".
			if (withIMSI) {
				String IMSI = mTelephonyMgr.getSubscriberId();
				// checkStringLength turns a null subscriber ID into "", so the suffix is then just
				// "_".
				phoneNumber += ("_" + CommonUtil.checkStringLength(IMSI, 15));
			}
		}

		return phoneNumber;
	}

	/**
	 * 获取用户设备唯一标识ID
	 * @param context 上下文
	 * @return 用户设备唯一标识ID
	 */
	public static String getUniqueDeviceId(Context context) {
		// The four parts are joined with no separators and any of them may be ""; hashing gives a
		// fixed-length ID whatever their lengths.
		String uniqueDeviceId = getDeviceId(context) + getAndroidId(context) + getIMSI(context)
				+ getWifiMac(context);
		byte[] p_md5Data = null;
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.update(uniqueDeviceId.getBytes("UTF-8"));
			p_md5Data = m.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A 16-byte MD5 digest becomes 32 lowercase hex characters.
		return CommonUtil.convertToHexString(p_md5Data);
	}

	/**
	 * 获取Android设备提供的一个64位的数字，该数字在设备首次开机时随机生成
	 * @param context 上下文
	 * @return ANDROID-ID
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A null ANDROID_ID is returned as "".
		if (androidId == null) {
			androidId = "";
		}
		return androidId;
	}

	/**
	 * 获取WIFI接口网卡MAC地址
	 * @param context 上下文
	 * @return WIFI接口网卡MAC地址
	 */
	public static String getWifiMac(Context context) {
		String macAddress = "";
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The value is taken from the current connection info; null is mapped to "" below.
		macAddress = wm.getConnectionInfo().getMacAddress();
		if (macAddress == null) {
			macAddress = "";
		}
		return macAddress;
	}
	
	
	/**
	* @DESCRIPTION: 网络是否可用
	*/
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cManager =
			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		// An active network that reports itself as not available counts as no network.
		if (info != null && info.isAvailable()) {
			return true;
		}
		return false;
	}

	/**
	 * 当前网络是否为WIFI
	 * @param context 上下文
	 * @return true表示当前连接是WIFI，false表示不是
	 */
	private static boolean isWifiEnabled(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Only the active network's type is checked, so a Wi-Fi link that is not the active
		// network gives false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 获取网络状态
	 * @param context 上下文
	 * @return 网络状态的字符串
	 */
	public static String getNetType(Context context) {
		// Availability is checked first, so WIFI or MOBILE is returned only when a usable network
		// exists; any active type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
		String netType = UNKNOWN;
		boolean netEnabled = isNetworkAvailable(context);
		if (netEnabled) {
			boolean wifiEnabled = isWifiEnabled(context);
			if (wifiEnabled) {
				netType = WIFI;
			} else {
				netType = MOBILE;
			}
		}
		return netType;
	}
}
