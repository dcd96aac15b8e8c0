/*
 * Callback for receiving the ConsultContent item a user has clicked.
 */
package com.rennevan.chinaweathertv.fragment;

import com.rennevan.chinaweathertv.entity.ConsultContent;

/**
 * 监听
 */
public interface NoticeActivityListener {
	
	public void OnConsultContentClick(ConsultContent consultContent);
	
}
