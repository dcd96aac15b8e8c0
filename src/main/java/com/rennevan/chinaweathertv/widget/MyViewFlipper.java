package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The four pages of the city weather tab: now, seven days, air quality, life indices.
 */
public class MyViewFlipper extends ViewFlipper {

	/**
	 * This two-argument constructor is the one used when the view is inflated from XML.
	 */
	public MyViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
