/*
 * Shows an authorization page in a full-screen WebView dialog. Every navigation and page start is
 * checked against the redirect URI prefix. The first match stops loading, closes the dialog and
 * passes the decoded query and fragment parameters to the listener, or calls onError if they carry
 * error or error_code. A page load error also closes the dialog with onError, and mHandled ensures
 * the listener is told only once.
 */
package cn.com.dallanor.sns.auth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.dallanor.sns.util.Utility;

/**
 * 授权Dialog.
 * 在WebView中打开授权页面，捕获跳转到回调地址的请求，把回调地址中的参数交给监听.
 * 回调参数带有error时（用户拒绝授权等）调用监听的onError.
 */
public class AuthDialog extends Dialog {
	private String mUrl;
	private String mRedirectUri;
	private AuthListener mListener;
	private WebView mWebView;
	// 回调只处理一次
	private boolean mHandled = false;

	public AuthDialog(Context context, String url, String redirectUri, AuthListener listener) {
		super(context);
		mUrl = url;
		mRedirectUri = redirectUri;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which runs later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new AuthWebViewClient());
		mWebView.loadUrl(mUrl);
		setContentView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 是否是跳转到回调地址的请求，是则处理回调参数并关闭Dialog.
	 */
	private boolean handleRedirectUrl(WebView view, String url) {
		// A prefix match, so a redirect that carries an extra query or fragment still matches.
		if (url == null || !url.startsWith(mRedirectUri)) {
			return false;
		}
		// shouldOverrideUrlLoading and onPageStarted can both see the same redirect, so
		// stopLoading and dismiss may run twice; only the listener call is guarded.
		view.stopLoading();
		dismiss();
		if (!mHandled) {
			mHandled = true;
			Bundle values = Utility.decodeUrl(url);
			// "...#access_token=abc&expires_in=3600" completes, while "...?error=access_denied"
			// goes to onError.
			if (values.getString("error") == null && values.getString("error_code") == null) {
				mListener.onComplete(values);
			} else {
				mListener.onError();
			}
		}
		return true;
	}

	private class AuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return handleRedirectUrl(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Also catches redirects that reach onPageStarted without passing through
			// shouldOverrideUrlLoading.
			if (!handleRedirectUrl(view, url)) {
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// 授权页面打不开
			if (!mHandled) {
				mHandled = true;
				dismiss();
				mListener.onError();
			}
		}
	}
}
