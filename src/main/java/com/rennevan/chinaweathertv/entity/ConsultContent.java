/*
 * Serializable news-list item holding id, title, publish time and image address in the fields n1
 * to n4, exposed through getters only.
 */
package com.rennevan.chinaweathertv.entity;

import java.io.Serializable;

/**
 * 资讯列表中的一条（"l1"数组的一项）
 */
public class ConsultContent implements Serializable {
	// 资讯ID
	private String n1;
	// 标题
	private String n2;
	// 发布时间 yyyy-MM-dd HH:mm:ss
	private String n3;
	// 图片地址
	private String n4;

	public String getN1() {
		return n1;
	}

	public String getN2() {
		return n2;
	}

	public String getN3() {
		return n3;
	}

	public String getN4() {
		return n4;
	}
}
