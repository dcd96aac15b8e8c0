/*
 * Shows the current time, weekday and date from an inflated layout, refreshing all three whenever
 * the system sends a time-tick or date-changed broadcast. The receiver is registered through the
 * stored context when the view is attached and unregistered through the same context when it is
 * detached, so the two callbacks must pair up. A handler can also refresh the time alone every 30
 * seconds once it receives a message whose what is 1.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeLayout extends LinearLayout{
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the view.
	 */
	public  Handler mHandler = new Handler() {
		public void handleMessage(Message msg)
		{
	           if(msg.what ==1){
	        	    textView2.setText(gettime()); 
				    // Re-posting itself keeps the 30-second loop alive until the message is
				    // removed from the handler.
				    mHandler.sendEmptyMessageDelayed(1, 30000);
	           }
		}
	};
	
	 
	
	 
   
	
	/**
	 * A new receiver is created on every attach.
	 */
	@Override
	protected void onAttachedToWindow() {
		// 注册监听
		receiver = new DateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.DATE_CHANGED");
		// TIME_TICK is sent once a minute and reaches only receivers registered at run time, as
		// this one is.
		filter.addAction("android.intent.action.TIME_TICK");
		mcontext.registerReceiver(receiver, filter);

		super.onAttachedToWindow();

	}
	
	/**
	 * Inflates the layout with no parent and fills the three fields at once, so values show before
	 * the first broadcast arrives.
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.time, null);
       
       
        textView2=(TextView)view.findViewById(R.id.textView2);  
		textView2.setText(gettime()); 
		
		textView3=(TextView)view.findViewById(R.id.textView3);  
		textView3.setText(getWeekOfDate());
		
		textView4=(TextView)view.findViewById(R.id.textView4);  
		textView4.setText(getDate()); 
		 
        if (view != null) {
			addView(view);
		}
	}
	
	private DateReceiver receiver;
	/**
	 * Each instance keeps the context it was constructed with, and registration and
	 * unregistration both go through it.
	 */
	Context mcontext;
	public TextView  textView2;
	private TextView textView3,textView4;

	 

	public TimeLayout(Context context) {
		super(context);
		mcontext =context; 
		init(context);
	}

	public TimeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext =context; 
		init(context);
	}

	public TimeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext =context; 
		init(context);
	}
 
	  
	/**
	 * 重写 onDetachedFromWindow(), 注销广播接受者
	 */
	@Override
	protected void onDetachedFromWindow() {
		// Skips unregistering when no attach has happened yet.
		if (receiver != null) {
			mcontext.unregisterReceiver(receiver);
		}
		super.onDetachedFromWindow();

	}
	 
	/**
	 * 动态接收广播, 更新界面
	 */
	class DateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("android.intent.action.DATE_CHANGED".equals(action)
					|| "android.intent.action.TIME_TICK".equals(action)) {
				
				// Both actions refresh all three fields, so the date and weekday change along with
				// the time.
				textView2.setText(gettime());  
				textView3.setText(getWeekOfDate());
				textView4.setText(getDate()); 
			}
		}
	}

	/**
	 * Formats the date as year.month.day with a two-digit month and day; Calendar.MONTH is
	 * zero-based, so index 2 becomes 3 and is padded to "03".
	 */
	public String getDate() {
		long longtime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(longtime);
		int mYear = c.get(Calendar.YEAR); // 获取当前年份
		int mMonth = c.get(Calendar.MONTH);// 获取当前月份
		int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

		
		int Month=mMonth + 1;
		String sM=Month+"";
		if(Month<10){
			sM="0"+Month;
		}
		
		String smDay=mDay+"";
		if(mDay<10){
			smDay="0"+mDay;
		}
		return new String(new StringBuilder().append(mYear).append(".")
				.append(sM).append(".").append(smDay));

	}

	public String getWeekOfDate() {
		Calendar cal = Calendar.getInstance();
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		cal.setTime(curDate);
		// DAY_OF_WEEK runs 1 to 7 starting with Sunday, so the key passed to WeatherEnCode is 0
		// for Sunday up to 6 for Saturday, as a string.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0)
			w = 0;
		return WeatherEnCode.getInstance(mcontext).getWeekDays(w+"");
	}
	public String gettime() {
		// Hours in 24-hour form and minutes, in the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat ("HH:mm", Locale.getDefault());
		return sdf.format(new Date());  
	}
}
