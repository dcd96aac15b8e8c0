/*
 * Turns a finished HTTP exchange into a success or failure callback. sendResponseMessage reads the
 * body, treats any status of 300 or above as failure with the raw body, and otherwise decodes it.
 * Results travel as Message what 0 (obj is a String) or 1 (obj is [Throwable, String]).
 * sendMessage posts them to the creator's Looper when one existed, or otherwise dispatches them at
 * once on the sending thread.
 */
package cn.com.dallanor.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dallanor.util.DecStr;
import cn.com.dallanor.util.ZipStr;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 异步请求的返回处理：返回数据按需解密（DecStr）、解压（ZipStr）后转为UTF-8字符串，
 * 在创建者线程的Looper上回调onSuccess/onFailure
 */
public class AsyncHttpResponseHandler {
    protected boolean needDecrypt;// 返回数据是否需要解密
    protected boolean needUncompress;// 返回数据是否需要解压

    /**
     * Null when the constructing thread had no Looper; sendMessage and obtainMessage both branch
     * on this.
     */
    private Handler handler;

    public AsyncHttpResponseHandler(boolean needDecrypt, boolean needUncompress) {
        this.needDecrypt = needDecrypt;
        this.needUncompress = needUncompress;
        // 创建者线程有Looper时回到该线程回调，否则在请求线程直接回调
        if (Looper.myLooper() != null) {
            // The Handler binds to the constructing thread's Looper, so this object must be
            // created on the thread that should receive the callbacks, such as the UI thread.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AsyncHttpResponseHandler.this.handleMessage(msg);
                }
            };
        }
    }

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error, String content) {
    }

    void sendSuccessMessage(String responseBody) {
        sendMessage(obtainMessage(0, responseBody));
    }

    void sendFailureMessage(Throwable e, String responseBody) {
        // A Message carries a single obj, so the error and optional body are packed into one
        // array; handleMessage unpacks them in the same order.
        sendMessage(obtainMessage(1, new Object[] { e, responseBody }));
    }

    void handleSuccessMessage(String responseBody) {
        onSuccess(responseBody);
    }

    void handleFailureMessage(Throwable e, String responseBody) {
        onFailure(e, responseBody);
    }

    // 0: success, 1: failure
    void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                handleSuccessMessage((String) msg.obj);
                break;
            case 1:
                Object[] response = (Object[]) msg.obj;
                handleFailureMessage((Throwable) response[0], (String) response[1]);
                break;
            default:
                break;
        }
    }

    void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        } else {
            // Without a Looper, callbacks run synchronously on whichever thread sends the message,
            // here a pool thread.
            handleMessage(msg);
        }
    }

    Message obtainMessage(int what, Object obj) {
        if (handler != null) {
            return handler.obtainMessage(what, obj);
        }
        // An unbound message, used only as a carrier for the direct handleMessage call.
        return Message.obtain(null, what, obj);
    }

    // 先解密再解压：服务器先压缩后加密；出错（300及以上）时的内容是服务器的原文
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        String responseBody = null;
        try {
            HttpEntity entity = response.getEntity();
            byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            // For example, a 404 gives HttpResponseException(404, reason) with the body as plain
            // UTF-8 text; the body is not decrypted or uncompressed.
            if (status.getStatusCode() >= 300) {
                sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
                        body == null ? null : new String(body, "UTF-8"));
                return;
            }
            // An empty entity leads to success with a null body.
            if (body != null) {
                responseBody = decode(body, needDecrypt, needUncompress);
            }
        } catch (IOException e) {
            sendFailureMessage(e, null);
            return;
        }
        sendSuccessMessage(responseBody);
    }

    /**
     * Shared with SyncHttpClient. Throws IOException when a decrypt or gzip step rejects the
     * bytes, and callers turn that into failure.
     */
    static String decode(byte[] body, boolean decrypt, boolean uncompress) throws IOException {
        if (decrypt) {
            body = DecStr.decrypt(body);
        }
        if (uncompress) {
            body = ZipStr.uncompress(body);
        }
        return new String(body, "UTF-8");
    }
}
