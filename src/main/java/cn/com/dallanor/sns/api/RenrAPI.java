/*
 * Shares a feed entry to Renren and reads the signed-in user's profile through its v2 API. Each
 * call adds only the access token to the parameters, sends them through AsyncClient and returns
 * before the answer comes. The handler later gets the JSONObject through onComplete, or the error
 * and body text through onError.
 */
package cn.com.dallanor.sns.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.sns.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class RenrAPI {

    /**
     * The caller's params are changed by adding access_token. With null params, onError is called
     * at once and nothing is sent.
     */
    public static void share2Renr(Context context, RequestParams params, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        if (params == null) {
            handler.onError(new IllegalArgumentException("params error"), "params is null");
            return;
        }
        params.put("access_token", accessToken.getToken());
        String url = "https://api.renren.com/v2/feed/put";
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

    public static void getRenrUserInfo(Context context, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken.getToken());
        String url = "https://api.renren.com/v2/user/login/get";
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
        // The profile is read with GET, while the share above goes out as POST.
        AsyncClient.get(context, url, params, responseHandler);
    }

}
