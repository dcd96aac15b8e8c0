/*
 * Holds app-wide identification values and the base address of the national weather page, which
 * takes an id appended after its trailing id=.
 */
package com.rennevan.chinaweathertv.utils;

/**
 * @Description AppInfoConstant类
 */
public class AppInfoConstant {
	public static final boolean DEBUG = true;
	
	/** 应用版本号 */
	public static String APP_VER = "01.00.00.00";
	
	/** 产品频道号，生命周期内不变 */
	public static final String CHANNEL_ID = "leku";
	
	/** 操作系统 */
	public static final String OS = "android";
	
	/** 全国天气页面地址 */
	public static final String National_Weather_url = "http://mobile.dallanor.com.cn/dptq/gedian/?id=";
}
