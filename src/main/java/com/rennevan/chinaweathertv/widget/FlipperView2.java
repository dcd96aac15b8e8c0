/*
 * Holder for a seven-day page. Each day column gets a PanelOvalLine added to its panel layout, a
 * weekday label, a date label and one more text view. The constructor also looks up fourteen
 * AlphaImageViews. It fills the labels for offsets 0 to 6 from today through getWeekOfDate and
 * getDate, then replaces day 0 with the "today" string.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;

import java.util.Calendar;
import java.util.Date;

public class FlipperView2 {
	/**
	 * One PanelOvalLine per day column, created in code and appended to the matching panel layout.
	 */
	public PanelOvalLine[] mPanelOvalLine = new PanelOvalLine[7];
	public TextView[] week = new TextView[7];
	public TextView[] date = new TextView[7];
	public TextView[] weed = new TextView[7];
	public AlphaImageView[] mAlphaImageView = new AlphaImageView[14];// 0,2,4,6,8,10,12.normal
																	// 1,3,5,7,9,11,13 press
	Context mContext;
	/**
	 * Every view is looked up and used without a null check, so layoutView must be non-null and
	 * contain every id referenced here.
	 */
	public FlipperView2(Context mcon,View layoutView){
		mContext = mcon;
		LinearLayout[] panel = new LinearLayout[7];
		panel[0] = (LinearLayout) layoutView.findViewById(R.id.panel1);
		panel[1] = (LinearLayout) layoutView.findViewById(R.id.panel2);
		panel[2] = (LinearLayout) layoutView.findViewById(R.id.panel3);
		panel[3] = (LinearLayout) layoutView.findViewById(R.id.panel4);
		panel[4] = (LinearLayout) layoutView.findViewById(R.id.panel5);
		panel[5] = (LinearLayout) layoutView.findViewById(R.id.panel6);
		panel[6] = (LinearLayout) layoutView.findViewById(R.id.panel7);
		// The first three lines get a last argument of 0, 1 and 2; panels 3 to 6 reuse 2, and the
		// other four arguments are the same for all seven.
		mPanelOvalLine[0] = new PanelOvalLine(mcon,0,10,0,10,0);
		panel[0].addView(mPanelOvalLine[0]);
		mPanelOvalLine[1] = new PanelOvalLine(mcon,0,10,0,10,1);
		panel[1].addView(mPanelOvalLine[1]);
		mPanelOvalLine[2] = new PanelOvalLine(mcon,0,10,0,10,2);
		panel[2].addView(mPanelOvalLine[2]);
		mPanelOvalLine[3] = new PanelOvalLine(mcon,0,10,0,10,2);
		panel[3].addView(mPanelOvalLine[3]);
		mPanelOvalLine[4] = new PanelOvalLine(mcon,0,10,0,10,2);
		panel[4].addView(mPanelOvalLine[4]);
		mPanelOvalLine[5] = new PanelOvalLine(mcon,0,10,0,10,2);
		panel[5].addView(mPanelOvalLine[5]);
		mPanelOvalLine[6] = new PanelOvalLine(mcon,0,10,0,10,2);
		panel[6].addView(mPanelOvalLine[6]);
		week[0] = (TextView) layoutView.findViewById(R.id.week1);
		week[1] = (TextView) layoutView.findViewById(R.id.week2);
		week[2] = (TextView) layoutView.findViewById(R.id.week3);
		week[3] = (TextView) layoutView.findViewById(R.id.week4);
		week[4] = (TextView) layoutView.findViewById(R.id.week5);
		week[5] = (TextView) layoutView.findViewById(R.id.week6);
		week[6] = (TextView) layoutView.findViewById(R.id.week7);
		date[0] = (TextView) layoutView.findViewById(R.id.date1);
		date[1] = (TextView) layoutView.findViewById(R.id.date2);
		date[2] = (TextView) layoutView.findViewById(R.id.date3);
		date[3] = (TextView) layoutView.findViewById(R.id.date4);
		date[4] = (TextView) layoutView.findViewById(R.id.date5);
		date[5] = (TextView) layoutView.findViewById(R.id.date6);
		date[6] = (TextView) layoutView.findViewById(R.id.date7);
		weed[0] = (TextView) layoutView.findViewById(R.id.weed1);
		weed[1] = (TextView) layoutView.findViewById(R.id.weed2);
		weed[2] = (TextView) layoutView.findViewById(R.id.weed3);
		weed[3] = (TextView) layoutView.findViewById(R.id.weed4);
		weed[4] = (TextView) layoutView.findViewById(R.id.weed5);
		weed[5] = (TextView) layoutView.findViewById(R.id.weed6);
		weed[6] = (TextView) layoutView.findViewById(R.id.weed7);	
		mAlphaImageView[0] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView1);
		mAlphaImageView[1] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView2);
		mAlphaImageView[2] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView3);
		mAlphaImageView[3] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView4);
		mAlphaImageView[4] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView5);
		mAlphaImageView[5] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView6);
		mAlphaImageView[6] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView7);
		mAlphaImageView[7] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView8);
		mAlphaImageView[8] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView9);
		mAlphaImageView[9] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView10);
		mAlphaImageView[10] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView11);
		mAlphaImageView[11] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView12);
		mAlphaImageView[12] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView13);
		mAlphaImageView[13] = (AlphaImageView) layoutView.findViewById(R.id.alphaimageView14);
		// Index i is the offset in days from today, so week[i] and date[i] always describe the
		// same day.
		for(int i = 0;i <week.length;i++ ){
			week[i].setText(getWeekOfDate(i));
			date[i].setText(getDate(i));
		}
		// This must run after the loop, or the loop would overwrite the localized "today" label
		// with a weekday name.
		week[0].setText(mcon.getString(R.string.todayss));
	}
	/**
	 * Adds days to the current time with Calendar, which rolls over month and year ends, and
	 * returns zero-padded "MM/DD"; for example, 30 January plus 3 days gives "02/02".
	 */
	public String getDate(int days){
		long longtime = System.currentTimeMillis();//当前时间
		Calendar c = Calendar.getInstance(); 
		c.setTimeInMillis(longtime); 
		c.add(Calendar.DAY_OF_MONTH, days);
		int mMonth = c.get(Calendar.MONTH);
		int mDay = c.get(Calendar.DAY_OF_MONTH);//天
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 before padding.
		mMonth+=1;
		String sMonth = mMonth + "";
		if(mMonth <10)sMonth = "0" + mMonth;
		String sDay = mDay + "";
		if(mDay <10)sDay = "0" + mDay;
		return new String(sMonth+"/"+sDay);
	}
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0 for Sunday through 6 for
	 * Saturday before the shift. For example, on a Friday w is 5, and with days 3 the result is
	 * (5+7+3)%7 = 1, Monday. The index is passed as a string to getWeekDays2.
	 */
	public String getWeekOfDate(int days){
		Calendar cal = Calendar.getInstance();
		Date curDate = new Date(System.currentTimeMillis());
		cal.setTime(curDate);
		int w = cal.get(Calendar.DAY_OF_WEEK)-1;
		if (w < 0)
			w = 0;
		// Adding 7 keeps the dividend non-negative for offsets down to -7, since Java's % keeps
		// the sign of the dividend.
		w = (w+7+days)%7;
		return WeatherEnCode.getInstance(mContext).getWeekDays2(w+"");
    }
	/**
	 * Calls getGrayBitmap only on the odd-indexed views, the ones the field comment marks as press
	 * images; the even-indexed views are untouched.
	 */
	public void setAlphaImageView(){
		 mAlphaImageView[1].getGrayBitmap();
		 mAlphaImageView[3].getGrayBitmap();
		 mAlphaImageView[5].getGrayBitmap();
		 mAlphaImageView[7].getGrayBitmap();
		 mAlphaImageView[9].getGrayBitmap();
		 mAlphaImageView[11].getGrayBitmap();
		 mAlphaImageView[13].getGrayBitmap();
	}
}
