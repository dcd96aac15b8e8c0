/*
 * Holder that looks up, in an inflated page layout, the views showing current conditions: a
 * scrolling text, four text views and a weather icon; callers fill them through the public fields.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.R;

public class FlipperView1 {
	public ImageView mimageview = null;// 首页右侧大图标
	public ScrollTextView mtextvew1 = null;// 体感天气
	public TextView mtextvew2 = null;// 更新时间
	public TextView mtextvew3 = null;// 当前温度
	public TextView mtextvew4 = null;// 风速风向
	public TextView mtextvew5 = null;// 当前天气描述
	public ImageView weather_icon_white = null;// 当前天气图标

	public FlipperView1(Context mcon, View layoutView) {
		// A null layoutView leaves every field null, so callers must check fields before using
		// them.
		if (layoutView != null) {
			mtextvew1 = (ScrollTextView) layoutView
					.findViewById(R.id.textView2);
			mtextvew2 = (TextView) layoutView.findViewById(R.id.textView3);
			mtextvew3 = (TextView) layoutView.findViewById(R.id.textView6);
			mtextvew4 = (TextView) layoutView.findViewById(R.id.textView7);
			mtextvew5 = (TextView) layoutView.findViewById(R.id.textView8);
			weather_icon_white = (ImageView) layoutView
					.findViewById(R.id.weather_icon_white);
		}
	}

}
