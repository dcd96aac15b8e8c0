/*
 * Passes each scroll change of a WebView, with the new and old left and top offsets, to one
 * optional listener. Setting a listener replaces the previous one, and setting null stops the
 * reports.
 */
package com.rennevan.chinaweathertv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its scrolling to a listener.
 */
public class ScrollWebView extends WebView {
	private CustomScrollListener mCustomScrollListener;

	public ScrollWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCustomScrollChangeListener(CustomScrollListener listener) {
		mCustomScrollListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The WebView's own handling runs first, so its scroll state is already updated when the
		// listener is told.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCustomScrollListener != null) {
			mCustomScrollListener.onCustomScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface CustomScrollListener {
		public void onCustomScrollChanged(int l, int t, int oldl, int oldt);
	}
}
