/*
 * Holds the live weather block as raw strings. getWind, getWindDirection and getWeatherCode return
 * the same fields as getL3, getL4 and getL5 without change, so splitting any "|" series is left to
 * the caller.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 实况天气（"l"块），由Gson按字段名填充；各值可为以“|”分隔的序列，取最后一项为最新值
 */
public class WeatherFactInfo implements Serializable {
	// 气温
	private String l1;
	// 湿度
	private String l2;
	// 风力编码
	private String l3;
	// 风向编码
	private String l4;
	// 天气现象编码
	private String l5;

	public String getL1() {
		return l1;
	}

	public String getL2() {
		return l2;
	}

	public String getL3() {
		return l3;
	}

	public String getL4() {
		return l4;
	}

	public String getL5() {
		return l5;
	}

	/**
	 * 风力
	 */
	public String getWind() {
		return l3;
	}

	/**
	 * 风向
	 */
	public String getWindDirection() {
		return l4;
	}

	/**
	 * 天气现象代码
	 */
	public String getWeatherCode() {
		return l5;
	}
}
