/*
 * Holds one life index: its code in i1 and a list of per-day entries in i4, each entry carrying a
 * level in ib, all read through getters only.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一项生活指数，由本地数据库解析而来
 */
public class IndexInfo implements Serializable {
	// 指数代码
	private String i1;
	// 每天的指数，第一项为今天
	private List<Item> i4;

	public String getI1() {
		return i1;
	}

	public List<Item> getI4() {
		return i4;
	}

	public static class Item implements Serializable {
		// 指数等级
		private String ib;

		public String getIb() {
			return ib;
		}
	}
}
