/*
 * Shows a national weather web page for the current city in a WebView that takes no key focus,
 * with imageView6 as the focusable control. Pressing up on imageView6 moves focus to item bar 2,
 * and clicking it opens NationalWeatherActivity. The WebViewClient keeps link navigation inside
 * the view, toasts load errors and reports page start and finish to mNoticeListener.
 * onActivityCreated turns on JavaScript and picks an initial zoom from the screen height.
 */
package com.rennevan.chinaweathertv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.rennevan.chinaweathertv.ChinaWeatherTV;
import com.rennevan.chinaweathertv.NationalWeatherActivity;
import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.AppInfoConstant;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.MobclickAgentJSInterface;

public class Fragment_National_weather extends Fragment implements
		View.OnClickListener, BackInterfaceListener {
	WebView webView1;
	ImageView imageView6;
	public OnItemBarFocusListener mOnItemBarFocusListener;
	private NoticeListener mNoticeListener;
	private String mPageName=getClass().getName();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nationalweather, container, false);
		webView1 = (WebView) view.findViewById(R.id.webView1);
		// Lets the page's own viewport width take effect.
		webView1.getSettings().setUseWideViewPort(true);
		imageView6 = (ImageView) view.findViewById(R.id.imageView6);
		imageView6.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					mOnItemBarFocusListener.OnItemBarFocus(2);
					return true;
				}
				return false;
			}
		});
		
		imageView6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(getActivity(),
						NationalWeatherActivity.class);
				getActivity().startActivity(mintent);
			}
		});
		String cityid=ChinaWeatherTV.getApplicationInstance().getCityid();
		// Nothing is loaded while the app has no city id; otherwise the id is appended to the base
		// address.
		if(cityid!=null&&!cityid.equals("")){
			webView1.loadUrl(AppInfoConstant.National_Weather_url+cityid);
		}
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links open in this same view instead of leaving the app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getActivity(), "Oh no! " + description,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// mNoticeListener must be set before any page starts loading.
				mNoticeListener.OnNationalWeatherStartLoading();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				mNoticeListener.OnNationalWeatherEndLoading();
				super.onPageFinished(view, url);
			}
		});
		// The page takes no key focus, so D-pad keys stay with imageView6.
		webView1.setFocusable(false);
        WebChromeClient chromeclient = new WebChromeClient();   
        // Attaches Umeng's JavaScript analytics bridge to the web view through the chrome client.
        new MobclickAgentJSInterface(getActivity(), webView1, chromeclient);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView1.getSettings().setJavaScriptEnabled(true);
		DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
		// Screens 1080 px or taller start at 85% zoom and others at 60%; a screen 720 px tall gets
		// 60.
		if (mDisplayMetrics.heightPixels >= 1080) {
			webView1.setInitialScale(85);
		} else {
			webView1.setInitialScale(60);
		}
	}
	@Override
	public void onClick(View v) {
	}

	public OnItemBarFocusListener getmOnItemBarFocusListener() {
		return mOnItemBarFocusListener;
	}

	public void setmOnItemBarFocusListener(
			OnItemBarFocusListener mOnItemBarFocusListener) {
		this.mOnItemBarFocusListener = mOnItemBarFocusListener;
	}


	public NoticeListener getmNoticeListener() {
		return mNoticeListener;
	}

	public void setmNoticeListener(NoticeListener mNoticeListener) {
		this.mNoticeListener = mNoticeListener;
	}

	/**
	 * Required by BackInterfaceListener; neither callback does anything here.
	 */
	@Override
	public void succeedBack(int taskId, Object o) {
	}

	@Override
	public void failureBack(int taskId, Throwable error) {
	}
}
