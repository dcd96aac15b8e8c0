/*
 * Shows the first warning from a list passed in the launching intent. It sets the screen
 * background, fills in the title, publisher text, time, logo and a scrolling parsed description,
 * and hides the video area when the video cannot be played. Tapping the video thumbnail opens
 * PlayingListActivity with the warning's video address and title. onPause and onResume pair
 * MobclickAgent page and session tracking under the class name.
 */
package com.rennevan.chinaweathertv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dallanor.api.WeatherAPI;

import com.rennevan.chinaweathertv.entity.WarningInfo;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.CommonUtil;
import com.rennevan.chinaweathertv.utils.ImageCompress;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;
import com.rennevan.chinaweathertv.widget.ScrollTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class WarningActivity extends BaseActivity implements BackInterfaceListener {

	TextView weaning_title;
	TextView context;
	TextView time;
	ScrollTextView parseWarning;
	ImageView logo;
	ImageView weaning_surfaceView;
	ImageView imageView1_surface;
	/**
	 * Starts empty and is set from the warning in onCreate; with no warnings it stays "" and a
	 * click still passes "" to PlayingListActivity.
	 */
	String url = "";
	String tag = "WarnActivity";
	List<WarningInfo> mlist;
	Handler handler = new Handler();
	private String mPageName = getClass().getName();
	private RelativeLayout warnVideoLayout;

	private ProgressBar progressBar2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning);

		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
		warnVideoLayout = (RelativeLayout) findViewById(R.id.weaning_videoView);
		imageView1_surface = (ImageView) findViewById(R.id.imageView1_surface);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		
		// The listener reads weaning_title, which is assigned a few lines later; that works
		// because onClick can only run after onCreate has returned.
		imageView1_surface.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mintent1=new Intent(WarningActivity.this, PlayingListActivity.class);
				mintent1.putExtra("order", -1);
				mintent1.putExtra("url", url);
				mintent1.putExtra("name", weaning_title.getText());
				startActivity(mintent1);
				
			}
		});
		
		weaning_title = (TextView) findViewById(R.id.weaning_title);
		context = (TextView) findViewById(R.id.context);
		time = (TextView) findViewById(R.id.time);
		parseWarning = (ScrollTextView) findViewById(R.id.parseWarning);
		logo = (ImageView) findViewById(R.id.logo);
		weaning_surfaceView = (ImageView) findViewById(R.id.weaning_surfaceView);
		// The application-wide bitmap is used when present. Otherwise set_index_bg2 is decoded and
		// put into the shared LruCache under its resource id.
		Bitmap backGround = ChinaWeatherTV.getApplicationInstance().getBackGround();
		if (backGround == null) {
			Bitmap bitmap = ImageCompress.getimage(getResources(),
					R.drawable.set_index_bg2);
			if (bitmap != null) {
				ChinaWeatherTV
						.getApplicationInstance()
						.getCache()
						.put(R.drawable.set_index_bg2, bitmap);
			}
			LruCache<Integer, Bitmap> cache = ChinaWeatherTV
					.getApplicationInstance().getCache();
			// Reading back from the cache means an entry stored earlier is still used when this
			// decode returned null. If neither exists, no background is set.
			if (cache.get(R.drawable.set_index_bg2) != null) {
					@SuppressWarnings("deprecation")
					BitmapDrawable drawable = new BitmapDrawable(
							cache.get(R.drawable.set_index_bg2));
					main.setBackgroundDrawable(drawable);
			}
		} else {
			@SuppressWarnings("deprecation")
			BitmapDrawable drawable2 = new BitmapDrawable(backGround);
			main.setBackgroundDrawable(drawable2);
		}

		WarningInfo warningInfo = null;
		try {
			// With a missing extra or an empty list warningInfo stays null, which is caught below.
			mlist = (List<WarningInfo>) getIntent().getSerializableExtra(
					"warnlist");
			String parseWarningtxt = "";
			if (mlist != null && mlist.size() > 0) {
				warningInfo = mlist.get(0);
				String w4 = warningInfo.getW4();
				String w6 = warningInfo.getW6();
				// 预警视频地址，无法播放时隐藏视频区域
				url = warningInfo.getWarningVideo(WarningActivity.this);
				if (!CommonUtil.showVideoModel(WarningActivity.this)
						|| (url == null || !url.startsWith("http://"))) {
					warnVideoLayout.setVisibility(View.GONE);
				}
				// W4 and W6 are concatenated into one code string for WeatherAPI.parseWarning.
				parseWarningtxt = WeatherAPI
						.parseWarning(getApplicationContext(), w4 + w6);
			}
			// Both "<br>" and "|" become line breaks, so "a|b<br>c" scrolls as three lines. With
			// an empty list the text set is "".
			if (parseWarningtxt != null) {
				parseWarningtxt = parseWarningtxt.replace("<br>", "\n");
				parseWarningtxt = parseWarningtxt.replace("|", "\n");
				parseWarning.setScrollText(parseWarningtxt);
			}

			// With no warning, warningInfo is null and this line throws. The catch below leaves
			// the context and time views as the layout defines them.
			String province = warningInfo.getW1();
			String city = warningInfo.getW2();
			String w3s = warningInfo.getW3();
			StringBuffer sb = new StringBuffer();
			// The two full-width spaces indent the first line of the publisher text.
			sb.append("　　");
			if (province != null && !province.equals("")) {
				sb.append(province);
			}
			if (city != null && !city.equals("")) {
				sb.append(city);
			}
			sb.append(getString(R.string.warning_publish));
			sb.append(warningInfo.getW9());
			context.setText(sb.toString());
			time.setText(warningInfo.getW8());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		WeatherEnCode mWeatherEnCode = WeatherEnCode.getInstance(this);

		// This block has its own try, so a null warning only skips the logo and title; the text
		// filled in above is kept.
		try {
			// ImageView keeps the level set here and applies it to the drawable given by the next
			// call.
			logo.setImageLevel(WeatherEnCode.sToI(warningInfo.getW6()));
			logo.setImageResource(WeatherEnCode.getAlertImageId(warningInfo
					.getW4()));
			// The title is W7 + W5 + the warning-signal string, and its colour comes from the
			// colour string that WeatherEnCode maps W7 to.
			weaning_title.setText(warningInfo.getW7() + warningInfo.getW5()
					+ getString(R.string.warnsinal));

			weaning_title.setTextColor(Color.parseColor(mWeatherEnCode
					.getWarnclassColor(warningInfo.getW7())));
		} catch (NullPointerException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Both BackInterfaceListener callbacks are empty here; this activity makes no requests of its
	 * own.
	 */
	@Override
	public void succeedBack(int taskId, Object result) {

	}

	@Override
	public void failureBack(int taskId, Throwable result) {

	}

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

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
