/*
 * Holds a social-network access token, its absolute expiry in milliseconds, and per-network user
 * and app ids. Validity is checked against the current clock on every call.
 */
package cn.com.dallanor.sns.auth;

import android.text.TextUtils;

/**
 * 社交网络的令牌（AccessToken）.
 * 过期时间为绝对时间（毫秒），0表示没有过期时间.
 */
public class Oauth2AccessToken {
	private String mToken = "";
	private long mExpiresTime = 0;
	// 新浪微博的uid
	private String mSinaUid;
	// 腾讯微博的openid
	private String mTencOpenId;
	// QQ空间的openid和appid
	private String mQzoneOpenid;
	private String mQzoneAppid;

	/**
	 * 令牌是否有效：令牌不为空，并且没有过期时间或者尚未过期.
	 */
	public boolean isSessionValid() {
		// A token "abc" with mExpiresTime 0 is valid forever; an empty token is never valid,
		// whatever its expiry.
		return !TextUtils.isEmpty(mToken)
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	/**
	 * 设置有效期.
	 * 
	 * @param expiresIn 从现在起的有效秒数，null或"0"表示没有过期时间
	 */
	public void setExpiresIn(String expiresIn) {
		// Expiry is set only for a non-empty value other than "0": "3600" at time T ms sets T +
		// 3,600,000. "0" or an empty value leaves the current expiry as it is. A non-numeric
		// string throws NumberFormatException.
		if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
			setExpiresTime(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
		}
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}

	public String getSinaUid() {
		return mSinaUid;
	}

	public void setSinaUid(String sinaUid) {
		mSinaUid = sinaUid;
	}

	public String getTencOpenId() {
		return mTencOpenId;
	}

	public void setTencOpenId(String tencOpenId) {
		mTencOpenId = tencOpenId;
	}

	public String getQzoneOpenid() {
		return mQzoneOpenid;
	}

	public void setQzoneOpenid(String qzoneOpenid) {
		mQzoneOpenid = qzoneOpenid;
	}

	public String getQzoneAppid() {
		return mQzoneAppid;
	}

	public void setQzoneAppid(String qzoneAppid) {
		mQzoneAppid = qzoneAppid;
	}
}
