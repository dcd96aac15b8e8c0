/*
 * Sends a share to Sina Weibo's statuses/upload.json endpoint and reads a user's profile from
 * users/show.json. Both calls add the access token, send the request through AsyncClient and
 * return at once. The JSONObject answer goes to handler.onComplete, and an error with its body
 * text goes to handler.onError.
 */
package cn.com.dallanor.sns.api;

import android.content.Context;

import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.listener.AsyncResponseHandler;
import cn.com.dallanor.sns.auth.Oauth2AccessToken;

import org.json.JSONObject;

public class SinaAPI {

    /**
     * The share content is whatever the caller put in params; this method only adds access_token
     * to that same object. Null params end in an immediate onError with no request.
     */
    public static void share2Sina(Context context, RequestParams params, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        if (params == null) {
            handler.onError(new IllegalArgumentException("params error"), "params is null");
            return;
        }
        params.put("access_token", accessToken.getToken());
        String url = "https://api.weibo.com/2/statuses/upload.json";
        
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
    
    public static void getSinaUserInfo(Context context, Oauth2AccessToken accessToken, final AsyncResponseHandler handler) {
        RequestParams params = new RequestParams();
        // The profile requested is chosen by the uid stored in the token, not by a caller
        // argument.
        params.put("uid", accessToken.getSinaUid());
        params.put("access_token", accessToken.getToken());
        String url = "https://api.weibo.com/2/users/show.json";
        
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
