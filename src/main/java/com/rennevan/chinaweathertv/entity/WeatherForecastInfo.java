/*
 * Holds one day's forecast as day and night pairs of strings: fa/fb weather code, fc/fd
 * temperature, fe/ff wind direction, fg/fh wind force, each returned by its own getter with no
 * conversion.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 一天的预报（"f1"数组的一项），前一项为白天，后一项为夜间
 */
public class WeatherForecastInfo implements Serializable {
	// 白天、夜间天气现象编码
	private String fa;
	private String fb;
	// 白天、夜间气温
	private String fc;
	private String fd;
	// 白天、夜间风向编码
	private String fe;
	private String ff;
	// 白天、夜间风力编码
	private String fg;
	private String fh;

	public String getFa() {
		return fa;
	}

	public String getFb() {
		return fb;
	}

	public String getFc() {
		return fc;
	}

	public String getFd() {
		return fd;
	}

	public String getFe() {
		return fe;
	}

	public String getFf() {
		return ff;
	}

	public String getFg() {
		return fg;
	}

	public String getFh() {
		return fh;
	}
}
