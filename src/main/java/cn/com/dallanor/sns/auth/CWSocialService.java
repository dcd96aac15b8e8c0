package cn.com.dallanor.sns.auth;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import cn.com.dallanor.sns.util.AuthUtil;
import cn.com.dallanor.sns.util.Utility;

/**
 * 社交绑定的入口类.
 * 
 */
public class CWSocialService {
	
	private static final String AUTHORIZE_URL_SINA = "https://open.weibo.cn/oauth2/authorize";
	private static final String AUTHORIZE_URL_Tenc = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	private static final String AUTHORIZE_URL_RENR = "https://graph.renren.com/oauth/authorize";
	private static final String AUTHORIZE_URL_QZONE = "https://graph.qq.com/oauth2.0/authorize";
	
	private static final String REDIRECT_URI_RENR = "http://graph.renren.com/oauth/login_success.html";
	
	/* Some of the permissions you can use.  The user will see they are asking for these permissions when authorization. */
	private static final String[] DEFAULT_PERMISSIONS = 
                    new String[]{
                    		"publish_feed", 
                    		"create_album", 
                    		"photo_upload", 
                    		"read_user_album", 
                    		"status_update"
                    };
	private static CWSocialService instance = null;
	
	/**
	 * 获取该类的实例对象.
	 * 
	 * @return 该类的实例对象
	 */
	public static synchronized CWSocialService getInstance() {
		if (instance == null) {
			instance = new CWSocialService();
		}
		return instance;
	}
	
	/**
	 * 绑定新浪微博
	 * 
	 * @param context 上下文
	 * @param appKey 新浪微博提供的appKey
	 * @param redirectUrl 回调地址
	 * @param listener 授权回调监听
	 */
	public void bindSina(Context context, String appKey, String redirectUrl, AuthListener listener) {
		// The type number picks the storage slot in saveToken: 1 Sina, 2 Tencent, 3 Renren, 4
		// QZone; keep these in step with the switch there.
		int type = 1; //微博Id类型
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("response_type", "token");
		params.putString("redirect_uri", redirectUrl);
		params.putString("display", "mobile");
		String url = AUTHORIZE_URL_SINA + "?" + Utility.encodeUrl(params);
		startAuthDialog(context, url, redirectUrl, listener, type);
	}
	
	/**
	 * 绑定腾讯微博
	 * 
	 * @param context 上下文
	 * @param appKey 腾讯微博提供的appKey
	 * @param redirectUrl 回调地址
	 * @param listener 授权回调监听
	 */
	public void bindTenc(Context context, String appKey, String redirectUrl, AuthListener listener) {
		int type = 2;
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("response_type", "token");
		params.putString("redirect_uri", redirectUrl);
		String url = AUTHORIZE_URL_Tenc + "?" + Utility.encodeUrl(params);
		startAuthDialog(context, url, redirectUrl, listener, type);
	}
	
	/**
	 * 绑定人人网
	 * 
	 * @param context 上下文
	 * @param appKey 人人网提供的appKey
	 * @param listener 授权回调监听
	 */
	public void bindRenr(Context context, String appKey, AuthListener listener) {
		// Renren uses the fixed REDIRECT_URI_RENR instead of a caller value, and the same URI is
		// passed to the dialog so it can recognise the redirect.
		int type = 3;
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("response_type", "token");
		params.putString("redirect_uri", REDIRECT_URI_RENR);
		params.putString("display", "touch");
		// Scope is the permission list joined with single spaces, e.g. "publish_feed create_album
		// ...".
		String scope = TextUtils.join(" ", DEFAULT_PERMISSIONS);
		params.putString("scope", scope);
		String url = AUTHORIZE_URL_RENR + "?" + Utility.encodeUrl(params);
		startAuthDialog(context, url, REDIRECT_URI_RENR, listener, type);
	}
	
	/**
	 * 绑定QQ空间.
	 * 
	 * @param context 上下文
	 * @param appKey QQ空间提供的appKey
	 * @param redirectUrl 回调地址
	 * @param scope 授权范围
	 * @param listener 授权回调监听
	 */
	public void bindQzone(Context context, String appKey, String redirectUrl, String scope, AuthListener listener) {
		int type = 4;
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("response_type", "token");
		params.putString("redirect_uri", redirectUrl);
		params.putString("scope", scope);
		String url = AUTHORIZE_URL_QZONE + "?" + Utility.encodeUrl(params);
		startAuthDialog(context, url, redirectUrl, listener, type);
	}
	
	/**
	 * 解绑新浪微博. 
	 * 
	 * @param context 上下文
	 */
	public void unBindSina(Context context){
		AuthUtil.clearSinaToken(context);
	}
	
	/**
	 * 解绑腾讯微博. 
	 * 
	 * @param context 上下文
	 */
	public void unBindTenc(Context context){
		AuthUtil.clearTencToken(context);
	}
	
	/**
	 * 解绑人人网. 
	 * 
	 * @param context 上下文
	 */
	public void unBindRenr(Context context){
		AuthUtil.clearRenrToken(context);
	}
	
	/**
	 * 解绑QQ空间. 
	 * 
	 * @param context 上下文
	 */
	public void unBindQzone(Context context){
		AuthUtil.clearQzoneToken(context);
	}
	
	/**
	 * 获取新浪微博的令牌（AccessToken）
	 * 
	 * @param context 上下文
	 */
	public Oauth2AccessToken getSinaToken(Context context){
		return AuthUtil.getSinaToken(context);
	}
	
	/**
	 * 获取腾讯微博的令牌（AccessToken）
	 * 
	 * @param context 上下文
	 */
	public Oauth2AccessToken getTencToken(Context context){
		return AuthUtil.getTencToken(context);
	}
	
	/**
	 * 获取人人网的令牌（AccessToken）
	 * 
	 * @param context 上下文
	 */
	public Oauth2AccessToken getRenrToken(Context context){
		return AuthUtil.getRenrToken(context);
	}
	
	/**
	 * 获取QQ空间的令牌（AccessToken）
	 * 
	 * @param context 上下文
	 */
	public Oauth2AccessToken getQzoneToken(Context context){
		return AuthUtil.getQzoneToken(context);
	}
	
	/**
	 * 启动授权Dialog.
	 * 
	 * @param context 上下文
	 * @param url 授权网址
	 * @param redirectUri 回调URL
	 * @param listener 监听
	 * @param type 类型（新浪， 腾讯， 人人， QQ空间）
	 */
	private void startAuthDialog(final Context context, String url, String redirectUri, final AuthListener listener, final int type) {
		// Wraps the caller's listener so the token is checked and stored before the caller hears
		// of success.
		startDialog(context, url, redirectUri, new AuthListener() {
                        @Override
                        public void onError() {
                            listener.onError();
                        }

                        @Override
                        public void onComplete(Bundle values) {
                        	// The token is rebuilt from the redirect values only to test validity;
                        	// the raw Bundle is what gets saved and passed on.
                        	Oauth2AccessToken accessToken = new Oauth2AccessToken();
            				accessToken.setToken(values.getString("access_token"));
            				accessToken.setExpiresIn(values.getString("expires_in"));
            				if (accessToken.isSessionValid()) {
            					// Saving happens before listener.onComplete, so the caller can
            					// read the token back through the getters inside its callback.
            					saveToken(context, values, type);
	                            listener.onComplete(values);
            				} else {
            					// An invalid or missing token is reported as onError, and nothing
            					// is saved.
            					listener.onError();
            				}
                        }
		        });
	}
	
	/**
	 * 启动界面授权.
	 * 
	 * @param context 上下文
	 * @param url 授权url
	 * @param redirectUri 回调Uri
	 * @param listener 监听
	 */
	private void startDialog(Context context, String url, String redirectUri, final AuthListener listener) {
		//权限必须开启internet
		if (context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {           					
            // Without INTERNET permission only an alert is shown; the listener is never called in
            // this case.
            Utility.showAlert(context, "Error", "Application requires permission to access the Internet");
        } else {
        	new AuthDialog(context, url, redirectUri, listener).show();
        }
	}
	
	/**
	 * 保存token到本地.
	 * 
	 * @param context 上下文
	 * @param bundle bundle对象
	 * @param type 保存的类型（新浪， 腾讯， 人人， QQ空间）
	 */
	private void saveToken(Context context, Bundle bundle, int type) {
		// An unknown type falls to default and saves nothing, while the caller is still told of
		// success.
		switch (type) {
		case 1:
			AuthUtil.saveSinaToken(context, bundle);
			break;
		case 2:
			AuthUtil.saveTencToken(context, bundle);
			break;
		case 3:
			AuthUtil.saveRenrToken(context, bundle);
			break;
		case 4:
			AuthUtil.saveQzoneToken(context, bundle);
			break;
		default:
			break;
		}
	}
}
