/*
 * Sends requests to QQ's open API to share to Qzone and to read the signed-in user's basic
 * profile. Both calls add the access token, app id and openid from the Oauth2AccessToken, send the
 * request through AsyncClient and return at once. The answer arrives later as a JSONObject in
 * handler.onComplete, or as an error with the body text in handler.onError.
 */
package cn.com.dallanor.sns.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.sns.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class QzoneAPI {

    /**
     * The caller's params object gains the three auth keys, so reusing it for another request
     * sends them again. Null params are reported through onError at once, and no request is made.
     */
    public static void share2Qzone(Context context, RequestParams params, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        if (params == null) {
            handler.onError(new IllegalArgumentException("params error"), "params is null");
            return;
        }
        params.put("access_token", accessToken.getToken());
        params.put("oauth_consumer_key", accessToken.getQzoneAppid());
        params.put("openid", accessToken.getQzoneOpenid());
        String url = "https://graph.qq.com/share/add_share";

        // Both flags are false, so the body is parsed as sent, with no decryption or
        // uncompression.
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

    public static void getQzoneUserInfo(Context context, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken.getToken());
        params.put("oauth_consumer_key", accessToken.getQzoneAppid());
        params.put("openid", accessToken.getQzoneOpenid());
        String url = "https://openmobile.qq.com/user/get_simple_userinfo";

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
