/*
 * Parses the decoded reply text as JSON and routes it to the object or array onSuccess overload.
 * Anything else (a null body, a bare string or number, or malformed text) goes to onFailure with
 * the original text.
 */
package cn.com.dallanor.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 返回数据为JSON的处理：JSONObject、JSONArray分别回调；不是JSON的返回回调onFailure
 */
public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    public JsonHttpResponseHandler(boolean needDecrypt, boolean needUncompress) {
        super(needDecrypt, needUncompress);
    }

    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(JSONArray response) {
    }

    @Override
    void handleSuccessMessage(String responseBody) {
        try {
            // nextValue reads only the first value: "{}" gives a JSONObject, while "42" gives a
            // number and so falls to onFailure.
            Object json = responseBody == null ? null : new JSONTokener(responseBody).nextValue();
            if (json instanceof JSONObject) {
                onSuccess((JSONObject) json);
            } else if (json instanceof JSONArray) {
                onSuccess((JSONArray) json);
            } else {
                onFailure(new JSONException("Unexpected response: " + responseBody), responseBody);
            }
        } catch (JSONException e) {
            onFailure(e, responseBody);
        }
    }
}
