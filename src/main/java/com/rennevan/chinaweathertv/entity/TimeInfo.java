/*
 * Holds one day's time entry, of which only t13 is exposed, through a getter.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 一天的时间信息（"t"数组的一项）
 */
public class TimeInfo implements Serializable {
	// 限行尾号，两组之间以“,”分隔；不限行时为空
	private String t13;

	public String getT13() {
		return t13;
	}
}
