/*
 * Stand-in for the Umeng analytics SDK's bridge for pages in a WebView: the page's script calls
 * window.MobclickAgent.onPageStart / onPageEnd, which are recorded like the app's own calls.
 */
package com.umeng.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MobclickAgentJSInterface {

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public MobclickAgentJSInterface(Context context, WebView webView, WebChromeClient client) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, "MobclickAgent");
		webView.setWebChromeClient(client);
	}

	@JavascriptInterface
	public void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	@JavascriptInterface
	public void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}
}
