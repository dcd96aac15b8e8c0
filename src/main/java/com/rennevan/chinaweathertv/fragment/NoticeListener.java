package com.rennevan.chinaweathertv.fragment;

import com.rennevan.chinaweathertv.entity.GetWeather;

/**
 * 监听
 */
public interface NoticeListener {
	
	/**  监听GetWeather ***/
	public void OnReadyGetWeather(GetWeather getWeather);
	
	
	/**  监听新闻数据开始加载 ***/
	public void OnNewsStartLoading();
	
	/**  监听新闻数据结束加载 ***/
	public void OnNewsEndLoading();
	
	
	/**  监听国内新闻数据开始加载 ***/
	public void OnNationalWeatherStartLoading();
	
	
	/**  监听国内新闻数据结束加载 ***/
	public void OnNationalWeatherEndLoading();
	
	/**  监听新闻内容数据开始加载 ***/
	public void OnNewsContentStartLoading();
	
	
	/**  监听新闻内容数据结束加载 ***/
	public void OnNewsContentEndLoading();
	
	/**  监听是否显示view ***/
	public void OnViewShow(boolean hidden);
	
	/**  监听是否显示view ***/
	public void OnViewFlipperShow(int vfPosition);
	
	/**  监听是否需要改回首页的城市地址   ***/
	public void OnChangeCity();
	
}
