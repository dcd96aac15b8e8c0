/*
 * Serializable city search result holding the area id, Chinese name, and English or pinyin name.
 * It has getters only, so its fields are filled elsewhere.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 城市搜索结果中的一个城市（"records"数组的一项）
 */
public class City implements Serializable {
	// 城市区域ID
	private String areaId;
	// 中文名
	private String nameZh;
	// 英文名或拼音
	private String nameEn;

	public String getAreaId() {
		return areaId;
	}

	public String getNameZh() {
		return nameZh;
	}

	public String getNameEn() {
		return nameEn;
	}
}
