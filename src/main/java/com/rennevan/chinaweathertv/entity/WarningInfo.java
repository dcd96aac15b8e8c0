/*
 * Holds one warning's place, type, level, publish time and text as strings, read through getters,
 * and maps the warning type number to a video address taken from a string-array resource.
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;

import java.io.Serializable;

/**
 * 一条预警（"w"数组的一项），随Intent传给预警界面
 */
public class WarningInfo implements Serializable {
	// 省
	private String w1;
	// 市
	private String w2;
	// 县
	private String w3;
	// 预警类型编号
	private String w4;
	// 预警类型名称
	private String w5;
	// 预警级别编号
	private String w6;
	// 预警级别名称
	private String w7;
	// 发布时间 yyyy-MM-dd HH:mm
	private String w8;
	// 预警内容
	private String w9;

	public String getW1() {
		return w1;
	}

	public String getW2() {
		return w2;
	}

	public String getW3() {
		return w3;
	}

	public String getW4() {
		return w4;
	}

	public String getW5() {
		return w5;
	}

	public String getW6() {
		return w6;
	}

	public String getW7() {
		return w7;
	}

	public String getW8() {
		return w8;
	}

	public String getW9() {
		return w9;
	}

	/**
	 * 预警视频地址，按类型编号取；没有对应视频时返回null
	 */
	public String getWarningVideo(Context context) {
		String[] videos = context.getResources().getStringArray(R.array.warn_video);
		// WeatherEnCode.sToI turns the type number string into an int, and the bounds check below
		// covers any negative or too-large result.
		int type = WeatherEnCode.sToI(w4);
		// Example: a type of 3 with a five-item array returns the fourth entry, while a type of 5
		// or more returns null.
		if (type >= 0 && type < videos.length) {
			return videos[type];
		}
		return null;
	}
}
