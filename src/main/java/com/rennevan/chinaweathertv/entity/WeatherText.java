/*
 * Serializable pair of texts whose getters return each value without a leading label that ends in
 * the full-width colon '：'.
 */
package com.rennevan.chinaweathertv.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class WeatherText implements Serializable {
	private String r1;
	private String r2;

	public String getR1() {
		if (!TextUtils.isEmpty(r1)) {
			String[] parts = r1.split("：");
			// Only the text up to the first '：', plus the colon, is cut off, and text with no
			// colon or nothing after it comes back whole. For "ab：cd", parts[0] is "ab" and
			// substring(3) gives "cd".
			if (parts != null && parts.length > 0
					&& r1.length() > parts[0].length() + 1) {
				return r1.substring(parts[0].length() + 1);
			}
		}
		return r1;
	}

	public void setR1(String r1) {
		this.r1 = r1;
	}

	public String getR2() {
		if (!TextUtils.isEmpty(r2)) {
			String[] parts = r2.split("：");
			if (parts != null && parts.length > 0
					&& r2.length() > parts[0].length() + 1) {
				return r2.substring(parts[0].length() + 1);
			}
		}
		return r2;
	}

	public void setR2(String r2) {
		this.r2 = r2;
	}

}
