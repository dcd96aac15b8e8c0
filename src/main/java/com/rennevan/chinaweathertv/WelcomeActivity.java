/*
 * Splash screen that counts down three seconds and then opens WeatherTvUIActivity and finishes.
 * The countdown is a TimerRunnable that reposts itself on handler once a second. onStop removes
 * every pending post, and onRestart posts a new runnable that resumes from the remaining count.
 * The back key is swallowed so the splash cannot be dismissed.
 */
package com.rennevan.chinaweathertv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

public class WelcomeActivity extends BaseActivity{
	private Context context;

	protected boolean flag=true;
	/**
	 * Remaining seconds; shown as "03", "02", "01", and when 0 is reached the next activity
	 * starts.
	 */
	private int second=3;
	private TextView secondsTv;

	/**
	 * Messages are ignored; the handler only serves to run TimerRunnable on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};
	private String mPageName = getClass().getName();

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	protected void onStop() {
		super.onStop();
		// Dropping all pending runnables stops the countdown from launching the next screen while
		// this one is not visible.
		handler.removeCallbacksAndMessages(null);
	}

	protected void onRestart() {
		super.onRestart();
		// The count continues from where it stopped, e.g. stopped after showing "02" it next shows
		// "01".
		handler.post(new TimerRunnable());
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		Window windows = getWindow();
		DisplayMetrics metrics = new DisplayMetrics();
		Display defaultDisplay = windows.getWindowManager().getDefaultDisplay();
		defaultDisplay.getMetrics(metrics);


		context = this;

		secondsTv = (TextView) findViewById(R.id.seconds_text);

		handler.post(new TimerRunnable());
	}

	class TimerRunnable implements Runnable{

		@Override
		public void run() {
			if(second > 0) {
				// The "0" prefix gives two digits only for single-digit counts.
				secondsTv.setText("0"+second);
				second--;
				handler.postDelayed(this, 1000);
			} else {
				startActivity(new Intent(context, WeatherTvUIActivity.class));
				finish();
			}
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch(keyCode){
	    case KeyEvent.KEYCODE_BACK:
	    	// Returning false without calling super keeps the back key from finishing the splash.
	    	return false;
	    }
		return super.onKeyDown(keyCode, event);
	}


}
