/*
 * Focus callbacks. Fragment_video calls OnItemBarFocus(3) when up is pressed on either of its
 * first two thumbnails.
 */
package com.rennevan.chinaweathertv.fragment;

public interface OnItemBarFocusListener {

	/*******跳转焦点监听*******/
	public void OnItemBarFocus(int item);
	/*******隐藏视频按钮监听*******/
	public void OnItemHide(int item1);
	/*******天气预警监听*******/
	public void OnWarnFocus(boolean isfocus);
}
