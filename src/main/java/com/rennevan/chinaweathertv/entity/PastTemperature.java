/*
 * Holds one past-temperature entry whose pc is read through a getter, while l3, l4 and l5 have
 * only setters so they can be filled in after the entry is built.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 过去的气温（"p"数组的一项），风力、风向和天气代码由保存的实况补上
 */
public class PastTemperature implements Serializable {
	// 最高气温
	private String pc;
	private String l3;
	private String l4;
	private String l5;

	public String getPc() {
		return pc;
	}

	public void setL3(String l3) {
		this.l3 = l3;
	}

	public void setL4(String l4) {
		this.l4 = l4;
	}

	public void setL5(String l5) {
		this.l5 = l5;
	}
}
