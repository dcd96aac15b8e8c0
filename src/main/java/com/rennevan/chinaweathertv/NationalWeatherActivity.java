/*
 * Shows the national weather web page for the app's current city in a WebView, with two buttons
 * that zoom out and in. Page start and end, resume and pause are reported to MobclickAgent
 * analytics.
 */
package com.rennevan.chinaweathertv;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rennevan.chinaweathertv.utils.AppInfoConstant;
import com.umeng.analytics.MobclickAgent;

/**
 * 全国天气页面：当前城市的全国天气网页全屏显示，可缩小、放大
 */
public class NationalWeatherActivity extends BaseActivity implements View.OnClickListener {
	WebView webView1;
	/**
	 * The full class name serves as the page name for analytics.
	 */
	private String mPageName = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.national_weather_view);
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setUseWideViewPort(true);
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Opens each followed link inside this WebView instead of handing it to an
				// external browser.
				view.loadUrl(url);
				return true;
			}
		});
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);

		String cityid = ChinaWeatherTV.getApplicationInstance().getCityid();
		// With no city id nothing is loaded, and the view stays blank.
		if (cityid != null && !cityid.equals("")) {
			webView1.loadUrl(AppInfoConstant.National_Weather_url + cityid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			webView1.zoomOut();
			break;
		case R.id.button2:
			webView1.zoomIn();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause bracket each period the page is visible.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
}
