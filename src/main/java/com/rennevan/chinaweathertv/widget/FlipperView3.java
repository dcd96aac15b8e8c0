/*
 * Holder for an air-quality page. It looks up the text views, a pointer image, and the level and
 * index-value labels. At construction it sets the title to the current city name from the
 * application instance followed by the air-index label.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.ChinaWeatherTV;
import com.rennevan.chinaweathertv.R;

public class FlipperView3 {
	public TextView textView1;
	public TextView textView2;
	public TextView textView_pm10,textView_pmname;
	public ImageView pointer;
	public TextView level;
	public TextView aqiValue;
	
	
	public TextView textView6;
	public TextView textView8;
	public TextView textViewPM25;
	public ScrollTextView textView13;
	public FlipperView3(Context mcon, View layoutView){
		// There is no null check, so layoutView must be non-null and contain these ids.
		textView1 = (TextView)layoutView.findViewById(R.id.textView1);
		textView2 = (TextView)layoutView.findViewById(R.id.textView2);
		// Field names do not match the view ids: textView_pm10 is R.id.textView4, textView_pmname
		// is R.id.textView5 and textViewPM25 is R.id.textView10.
		textView_pm10 = (TextView)layoutView.findViewById(R.id.textView4);
		textView_pmname = (TextView)layoutView.findViewById(R.id.textView5);
		pointer = (ImageView)layoutView.findViewById(R.id.pointer);
		// The title is written only here, so a later change of city shows only if a caller resets
		// textView1.
		textView1.setText(ChinaWeatherTV.getApplicationInstance().getCityname()+mcon.getString(R.string.main3_city_air_index));
		textView6 = 
         (TextView) layoutView.findViewById(R.id.textView6);
		textView8 = 
         (TextView)layoutView.findViewById(R.id.textView8);
		textViewPM25 = 
         (TextView)layoutView.findViewById(R.id.textView10);
		textView13 = 
         (ScrollTextView)layoutView.findViewById(R.id.textView13);
		level = (TextView) layoutView.findViewById(R.id.level);
		aqiValue = (TextView) layoutView.findViewById(R.id.aqi_valueText);
	}
}
