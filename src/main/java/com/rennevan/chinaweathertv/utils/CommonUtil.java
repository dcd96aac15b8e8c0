/*
 * Static helpers for network state, device and screen data, storage paths, video frames, text
 * sizing and the channel read from manifest meta-data. getChannel feeds showVideoModel, which
 * compares the channel against the app_channel string array. getImei keeps its result in the
 * shared static IMEI field. The Context-taking helpers fetch the system service again on each
 * call.
 */
package com.rennevan.chinaweathertv.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.rennevan.chinaweathertv.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @Description CommonUtil类
 */
public class CommonUtil {
	/**
	 * Shared cache filled by getImei; once it is non-empty, getImei returns it without asking the
	 * telephony service again.
	 */
	public static String IMEI = "";

	/**
	 * @Description 判断是否联网
	 */
	public static boolean checkNetState(Context context) {
		boolean netstate = false;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				// Returns true at the first network reporting CONNECTED; a missing service or
				// network list gives false.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						netstate = true;
						break;
					}
				}
			}
		}
		return netstate;
	}
	
	/**
	 * Unlike the other helpers this is an instance method, so a CommonUtil object is needed. A
	 * null device id leaves IMEI empty, and the service is asked again on the next call.
	 */
	public String getImei(Context context)
    {
		 if(TextUtils.isEmpty(IMEI)){
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	        IMEI = telephonyManager.getDeviceId();
		 } 
        return IMEI;
    }
	
   /**
    * 检查存储卡
    */
	public static boolean hasSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	public static String getRootFilePath() {
		if (hasSDCard()) {
			// With external storage mounted, the result is its root plus a slash; otherwise it is
			// the data directory followed by /data/.
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return Environment.getDataDirectory().getAbsolutePath() + "/data/";
		}
	}
	
	 public static void showToask(Context context,String tip){
		 Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
	 }
	 
	/**
	 * @Description 获取屏幕宽度像素
	 */
	public static int getScreenWidth(Context context) {
		int width = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		return width;
	}

	/**
	 * 获取屏幕高度像素
	 */
	public static int getScreenHeight(Context context) {
		int height = 0;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		return height;
	}
	
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		int kind = MediaStore.Video.Thumbnails.MINI_KIND;
		try {
			// The header-map overload of setDataSource is used from API 14; older versions use the
			// single-string form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			// getFrameAtTime with no time returns a representative frame. Any runtime failure
			// leaves bitmap null, and the finally block releases the retriever in every case.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file
		} catch (RuntimeException ex) {
			// Assume this is a corrupt video file.
		} finally {
			try {
				retriever.release();
			} catch (Exception ex) {
				// Ignore failures while cleaning up.
			}
		}
		if (kind == MediaStore.Images.Thumbnails.MICRO_KIND && bitmap != null) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
	
	/**
	 * @Description 设置前端TextView文字大小
	 */
	public static SpannableString buildSizeSpan(String text, int textSize, int startIndex, int endIndex) {
		SpannableString spanText = new SpannableString(text);
		// The size is in dip because the second AbsoluteSizeSpan argument is true. startIndex and
		// endIndex must fall within text, or setSpan throws. Example: text "25C", size 40 and
		// range 0 to 2 enlarge only the digits.
		spanText.setSpan(new AbsoluteSizeSpan(textSize, true), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanText;
	}
	
	/**
	 * @Description 检查网络连接
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Checks only the active network, using isAvailable rather than a connected state, unlike
		// checkNetState, which scans every network.
		return ni != null && ni.isAvailable();
	}
	
	/**
	 * @Description 获取meta-data中的渠道信息
	 */
	public static String getChannel(Context context) {
		String channel = null;
		try {
			// Reads the APP_CHANNEL meta-data string; a NameNotFoundException is logged and the
			// method returns null.
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("APP_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	/**
	 * @Description 判断是否显示视频模块
	 */
	public static boolean showVideoModel(Context context) {
		String[] appArray = context.getResources().getStringArray(R.array.app_channel);
		List<String> appChannelList = Arrays.asList(appArray);
		String currentChannel = CommonUtil.getChannel(context);
		// True when the channel is null or not in the app_channel array, so only channels listed
		// there hide the video module; a listed channel gives false.
		return currentChannel == null || appChannelList == null
				|| !appChannelList.contains(currentChannel);
	}
}
