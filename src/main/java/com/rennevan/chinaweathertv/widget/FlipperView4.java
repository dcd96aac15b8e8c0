/*
 * Holder for a page of six entries, each an image with two text labels, plus two standalone text
 * views and two RelativeLayouts. The entries are always allocated, and their views are filled only
 * when a layout is given.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.R;

public class FlipperView4 {
	/**
	 * The field and the inner class share the name item; the array's element type is the inner
	 * class.
	 */
	public item[] item =  new item[6]; 
	public TextView[] mTextView = new TextView[2];
	public RelativeLayout[] mRelativeLayout = new RelativeLayout[2];
	public FlipperView4(Context mcon, View layoutView){
		// Entries are created before the null check, so item[i] is never null, even when
		// layoutView is null; only the views inside them stay null.
		for(int i = 0;i <item.length;i++){
			item[i]= new item();
		}
		if (layoutView != null) {	
			mRelativeLayout[0] =  (RelativeLayout)layoutView.findViewById(R.id.relativeLayout1_1);
			mRelativeLayout[1] =  (RelativeLayout)layoutView.findViewById(R.id.relativeLayout1);
			item[0].mImageView = (ImageView)layoutView.findViewById(R.id.imageView1);
			item[1].mImageView = (ImageView)layoutView.findViewById(R.id.imageView2);
			item[2].mImageView = (ImageView)layoutView.findViewById(R.id.imageView3);
			item[3].mImageView = (ImageView)layoutView.findViewById(R.id.imageView4);
			item[4].mImageView = (ImageView)layoutView.findViewById(R.id.imageView5);
			item[5].mImageView = (ImageView)layoutView.findViewById(R.id.imageView6);
			mTextView[0] = (TextView)layoutView.findViewById(R.id.textView3);
			mTextView[1] = (TextView)layoutView.findViewById(R.id.textView4);
			// Text ids follow the entry index: entry k gets textView(5+2k) and textView(6+2k), so
			// entry 2 gets textView9 and textView10.
			item[0].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView5);
			item[0].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView6);
			item[1].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView7);
			item[1].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView8);
			item[2].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView9);
			item[2].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView10);
			item[3].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView11);
			item[3].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView12);
			item[4].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView13);
			item[4].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView14);
			item[5].mTextView[0] = (TextView)layoutView.findViewById(R.id.textView15);
			item[5].mTextView[1] = (TextView)layoutView.findViewById(R.id.textView16);
		}
	}
	/**
	 * A non-static inner class, so each instance needs an enclosing FlipperView4; mTextView holds
	 * the entry's two labels.
	 */
	public class item{
		public ImageView mImageView;
		public TextView[] mTextView = new TextView[2];
	}
}
