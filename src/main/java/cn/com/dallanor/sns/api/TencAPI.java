/*
 * Sends a share to Tencent Weibo's t/add_pic endpoint and reads the user's profile from user/info.
 * Unlike the other helpers, the app key comes in as an argument. Besides the token and openid,
 * each request fixes format to json, oauth_version to 2.a and scope to all. Requests go through
 * AsyncClient and the call returns at once. The JSONObject answer reaches handler.onComplete, and
 * a failure reaches handler.onError with its body text.
 */
package cn.com.dallanor.sns.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.sns.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class TencAPI {

    /**
     * The six keys are written into the caller's params, so the object still carries them
     * afterwards. Null params end in onError at once, without a request.
     */
    public static void share2Tenc(Context context, String appkey, RequestParams params, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        if (params == null) {
            handler.onError(new IllegalArgumentException("params error"), "params is null");
            return;
        }
        params.put("format", "json");
        params.put("oauth_consumer_key", appkey);
        params.put("access_token", accessToken.getToken());
        params.put("openid", accessToken.getTencOpenId());
        params.put("oauth_version", "2.a");
        params.put("scope", "all");
        String url = "https://open.t.qq.com/api/t/add_pic";
        
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(false, false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.post(context, url, params, responseHandler);
    }
    
    public static void getTencUserInfo(Context context, String appkey, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("format", "json");
        params.put("oauth_consumer_key", appkey);
        params.put("access_token", accessToken.getToken());
        params.put("openid", accessToken.getTencOpenId());
        // Only the profile request sends a clientip, and it is the fixed loopback address rather
        // than the device's own address.
        params.put("clientip", "127.0.0.1");
        params.put("oauth_version", "2.a");
        params.put("scope", "all");
        String url = "https://open.t.qq.com/api/user/info";
        
        JsonHttpResponseHandler responseHandler = new JsonHttpResponseHandler(false, false) {
            @Override
            public void onSuccess(JSONObject response) {
                handler.onComplete(response);
            }
            
            @Override
            public void onFailure(Throwable error, String content) {
                handler.onError(error, content);
            }
        };
        AsyncClient.get(context, url, params, responseHandler);
    }
    
}
