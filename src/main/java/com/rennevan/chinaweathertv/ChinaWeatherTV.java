/*
 * Application object that every screen reaches through the static getApplicationInstance, which
 * returns null until onCreate has run. It registers the speech service with the app id from
 * resources. It then holds shared mutable state: the city id, update time, located city name, a
 * cancel-download flag, the chosen background resource id and a bitmap cache keyed by resource id.
 * getBackGround ties the last two together, decoding the chosen background once through
 * ImageCompress and serving it from the cache afterwards.
 */
package com.rennevan.chinaweathertv;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.rennevan.chinaweathertv.utils.ImageCompress;
import com.iflytek.cloud.SpeechUtility;

/**
 * 中国天气电视APP
 */
public class ChinaWeatherTV extends Application {
	
	private String updatetime = "";//系统更新时间
	private String cityid = "";//查询天气城市id
	private String cityname="";//更新时候定位的城市
	private boolean isCancelDownload=false;//是否取消下载
	/**
	 * LruCache counts entries through its default sizeOf of one, so this limit is about a million
	 * bitmaps, not a million bytes.
	 */
	private LruCache<Integer, Bitmap> cache = new LruCache<Integer, Bitmap>(1024*1024);
	private static ChinaWeatherTV instance;
	private int bgId;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else in onCreate, so later code that reaches the application through
		// getApplicationInstance gets this object.
		instance = this;

		// 注册语音识别
		SpeechUtility.createUtility(ChinaWeatherTV.this, "appid="+getString(R.string.app_id));
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static ChinaWeatherTV getApplicationInstance() {
		return instance;
	}

	
	//查询天气城市ID
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
	
	//系统更新时间
	public String getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public boolean isCancelDownload() {
		return isCancelDownload;
	}

	public void setCancelDownload(boolean isCancelDownload) {
		this.isCancelDownload = isCancelDownload;
	}

	public LruCache<Integer, Bitmap> getCache() {
		return cache;
	}

	public void setCache(LruCache<Integer, Bitmap> cache) {
		this.cache = cache;
	}

	public int getBgId() {
		return bgId;
	}

	public void setBgId(int bgId) {
		this.bgId = bgId;
	}
	
	/**
	 * 获取背景
	 */
	public Bitmap getBackGround(){
		// Zero (the field's default) or a negative id falls back to bg_fine_gale and is written
		// back, so getBgId returns that id afterwards.
		if(bgId<=0){
			bgId=R.drawable.bg_fine_gale;
		}
		// Each resource id is decoded once and reused afterwards; a null returned by getimage is
		// not stored, so the next call decodes again.
		if(ChinaWeatherTV.getApplicationInstance().getCache().get(bgId) == null){
			Bitmap bitmap = ImageCompress.getimage(getResources(), bgId);
			if(bitmap != null){
				ChinaWeatherTV.getApplicationInstance().getCache().put(bgId, bitmap);
			}
		}
		return ChinaWeatherTV.getApplicationInstance().getCache().get(bgId);
	}
	
}
