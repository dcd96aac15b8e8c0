/*
 * Callback for an authorization flow: success receives the returned values, failure gets nothing.
 */
package cn.com.dallanor.sns.auth;

import android.os.Bundle;

public interface AuthListener {
	/**
     * 当授权成功后，请求该方法
     */
	void onComplete(Bundle values);

	/**
	 * 授权过程中出现异常
	 */
	void onError();
}
