/*
 * Serializable holder for air-quality values filled in by Gson from the weather response. k2 and
 * k3 hold "|"-separated series, and getPM and getAirQuality return the last element as the latest
 * reading.
 */
package com.rennevan.chinaweathertv.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class AirQualityInfo implements Serializable {
	private String k1;
	private String k2;
	private String k3;
	private String k4;
	private String k5;
	private String k7;
	private String k9;
	private String k11;
	// AQI
	public String getK5() {
		return k5;
	}
	public void setK5(String k5) {
		this.k5 = k5;
	}
	// 等级
	public String getK7() {
		return k7;
	}
	public void setK7(String k7) {
		this.k7 = k7;
	}
	// 等级颜色值
	public String getK9() {
		return k9;
	}
	public void setK9(String k9) {
		this.k9 = k9;
	}
	//时间
	public String getK11() {
		return k11;
	}
	public void setK11(String k11) {
		this.k11 = k11;
	}
	/**
	 * 最新的空气质量
	 * 
	 * @return
	 */
	public String getAirQuality() {
		// e.g. k3 = "50|62|71" returns "71". Trailing empty parts are dropped by split, so
		// "50|62|" returns "62" and "|" gives an empty array and null.
		if (!TextUtils.isEmpty(k3)) {
			String[] k3s = k3.split("\\|");
			if (k3s != null && k3s.length > 0) {
				return k3s[k3s.length - 1];
			}
		}
		return null;
	}
	
	/**
	 * 最新的PM指数
	 * 
	 * @return
	 */
	public String getPM() {
		// Same rule as getAirQuality applied to k2: the last non-trailing-empty part, or null for
		// empty or null k2.
		if (!TextUtils.isEmpty(k2)) {
			String[] k2s = k2.split("\\|");
			if (k2s != null && k2s.length > 0) {
				return k2s[k2s.length - 1];
			}
		}
		return null;
	}
	
	public String getK1() {
		return k1;
	}
	public void setK1(String k1) {
		this.k1 = k1;
	}
	/**
	 * 以“|”分隔的PM数据
	 * @return
	 */
	public String getK2() {
		return k2;
	}
	public void setK2(String k2) {
		this.k2 = k2;
	}
	/**
	 * 以“|”分隔的空气质量数据
	 * @return
	 */
	public String getK3() {
		return k3;
	}
	public void setK3(String k3) {
		this.k3 = k3;
	}
	public String getK4() {
		return k4;
	}
	public void setK4(String k4) {
		this.k4 = k4;
	}
	
	

}
