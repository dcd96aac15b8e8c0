/*
 * Serializable holder for a new build's download address, readable only through getUrl.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 新版本信息
 */
public class DataVersion implements Serializable {
	// 安装包下载地址
	private String url;

	public String getUrl() {
		return url;
	}
}
