/*
 * Shows one news article in a ScrollWebView. The article is set with setmConsultContent before the
 * view is created or shown again. setdataview then posts a WeatherAPI.getNewsContent request keyed
 * by its getN1(), with this fragment as the callback. succeedBack wraps the returned body in
 * inline CSS, a centred title and a reformatted date, and loads it as HTML. D-pad down at the
 * bottom of the page and up at its top hand focus on through mOnItemBarFocusListener.
 */
package com.rennevan.chinaweathertv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dallanor.api.WeatherAPI;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.entity.ConsultContent;
import com.rennevan.chinaweathertv.entity.NewsContent;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.widget.ScrollWebView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fragment_ConsultContent extends Fragment implements
		View.OnClickListener, BackInterfaceListener, ScrollWebView.CustomScrollListener {
	public OnItemBarFocusListener mOnItemBarFocusListener;
	private NoticeListener mNoticeListener;
	private ConsultContent mConsultContent;
	private ScrollWebView contentWeb;
	private Context mcon;
	private Handler handler = new Handler();
	View mview;
	private String mPageName = getClass().getName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each time the fragment is shown again the article is fetched anew, so a ConsultContent
		// set while it was hidden is loaded then.
		if (!hidden) {
			setdataview();
		}
		super.onHiddenChanged(hidden);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.consultcontent, container, false);
		contentWeb = (ScrollWebView) view.findViewById(R.id.context);
		mview = view.findViewById(R.id.mview);
		mview.setVisibility(View.GONE);
		contentWeb.setBackgroundColor(Color.TRANSPARENT);
		mcon = getActivity();
		setdataview();
		contentWeb.setOnCustomScrollChangeListener(this);
		contentWeb.setWebViewClient(new CustomWebViewClient());
		contentWeb.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_DOWN:
					// The action is not checked, so both press and release reach these branches;
					// returning false lets the web view still scroll.
					if (webIsScrolledBottom()) {
						mOnItemBarFocusListener.OnWarnFocus(true);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_UP:
					if (webIsScrolledTop()) {
						mOnItemBarFocusListener.OnItemBarFocus(4);
					}
					break;
				}
				return false;
			}

		});
		return view;
	}

	public OnItemBarFocusListener getmOnItemBarFocusListener() {
		return mOnItemBarFocusListener;
	}

	public void setmOnItemBarFocusListener(
			OnItemBarFocusListener mOnItemBarFocusListener) {
		this.mOnItemBarFocusListener = mOnItemBarFocusListener;
	}

	private boolean webIsScrolledBottom() {
		// Content height is in page units, so multiplying by scale gives screen pixels, and less
		// than 1 pixel left counts as the bottom. With height 1000 and scale 1.5 the page is 1500
		// tall, so a 600 px view at scrollY 900 is at the bottom.
		float webcontent = contentWeb.getContentHeight()
				* contentWeb.getScale();
		float webnow = contentWeb.getHeight() + contentWeb.getScrollY();
		return (webcontent - webnow < 1);
	}

	private boolean webIsScrolledTop() {
		return contentWeb.getScrollY() == 0;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void succeedBack(int taskId, Object o) {
		NewsContent mNewsContent = (NewsContent) o;
		try {
			String title = mConsultContent.getN2();
			// The getN3() text must match pat1; a parse failure jumps to the catch and nothing is
			// loaded.
			String pat1 = "yyyy-MM-dd HH:mm:ss";
			String pat2 = "yyyy年MM月dd日  　 HH:mm";
			SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
			SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
			Date d = sdf1.parse(mConsultContent.getN3());

			String html = mNewsContent.getC6();
			contentWeb.setFocusable(true);
			int titileSize = getResources().getDimensionPixelOffset(
					R.dimen.web_title_size);
			int contentSize = getResources().getDimensionPixelOffset(
					R.dimen.web_content_size);
			int secondTitileSize = getResources().getDimensionPixelOffset(
					R.dimen.web_sencond_title_size);
			// Dimension values go in as CSS px sizes for paragraphs, h2 and h5. Every "width" in
			// the body becomes "max-width", so fixed widths turn into limits.
			html = "<style>p{text-indent: 20px;color:white;font-size: "
					+ contentSize
					+ "px} "
					+ "h2,h5{text-align: center;color:white;} h2{font-size: "
					+ titileSize
					+ "px;} h5{font-size: "
					+ secondTitileSize
					+ "px;}</style>"
					+ "<h2>"
					+ title
					+ "</h2>"
					+ "<h5>"
					+ sdf2.format(d)
					+ "</h5>" + html.replaceAll("width", "max-width");
			contentWeb.loadDataWithBaseURL(null, html, "text/html", "utf-8",
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The end-loading notice is sent whether or not the page was built.
		mNoticeListener.OnNewsContentEndLoading();
	}

	@Override
	public void failureBack(int taskId, Throwable error) {
		mNoticeListener.OnNewsContentEndLoading();
	}

	public ConsultContent getmConsultContent() {
		return mConsultContent;
	}

	public void setmConsultContent(ConsultContent mConsultContent) {
		this.mConsultContent = mConsultContent;
	}

	private void setdataview() {
		if (mNoticeListener != null) {
			mNoticeListener.OnNewsContentStartLoading();
		}
		final NewsContent newsContent = new NewsContent();
		newsContent.setListener(this);
		newsContent.setTaskId(101);
		// Posting defers the request to the handler's queue instead of running it inside this
		// call.
		handler.post(new Runnable() {
			@Override
			public void run() {
				WeatherAPI.getNewsContent(mcon, "news", mConsultContent.getN1(),
						newsContent);
			}
		});
	}

	public NoticeListener getmNoticeListener() {
		return mNoticeListener;
	}

	public void setmNoticeListener(NoticeListener mNoticeListener) {
		this.mNoticeListener = mNoticeListener;
	}

	private class CustomWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
				return true;
			default:
				return super.shouldOverrideKeyEvent(view, event);
			}
		}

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
	public void onCustomScrollChanged(int l, int t, int oldl, int oldt) {
	}
}
