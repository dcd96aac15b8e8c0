/*
 * Turns one HTTP response into a list of strings. The whole body is read and cut into parts using
 * the "lengthn" header value through ZipStr.splitByte, and each part may be decrypted and
 * uncompressed before UTF-8 decoding. The outcome is posted as a Message (what 0 for success, 1
 * for failure), and handleMessage later unpacks it and calls the onSuccess chain or onFailure.
 * Subclasses override onSuccess(List) or a wider overload, and onFailure; the defaults here do
 * nothing.
 */
package cn.com.dallanor.http;

import android.os.Message;

import cn.com.dallanor.util.DecStr;
import cn.com.dallanor.util.ZipStr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.util.EntityUtils;

public class ZipFilesHttpResponseHandler extends AsyncHttpResponseHandler {

    /**
     * These flags reach the superclass and come back as needDecrypt and needUncompress, which are
     * read for each part in sendResponseMessage.
     */
    public ZipFilesHttpResponseHandler(boolean needDecrypt, boolean needUncompress) {
        super(needDecrypt, needUncompress);
    }

    public void onSuccess(List<String> content) {
    }

    public void onSuccess(int statusCode, List<String> content) {
        onSuccess(content);
    }

    /**
     * Each wider onSuccess form drops arguments and calls the narrower one, so an override of
     * onSuccess(List) still receives results unless a wider form is overridden without passing
     * them on.
     */
    public void onSuccess(int statusCode, Header[] headers, List<String> content) {
        onSuccess(statusCode, content);
    }

    public void onFailure(Throwable error, String content) {
    }

    /**
     * Holds the "lengthn" header value of the latest response handled by this instance.
     */
    private String lengthn;

    void sendFailureMessage(Throwable e, List<String> responseBody) {
        // The failure payload is an Object[] of the error and the parts; handleMessage turns the
        // parts into a String before onFailure sees them.
        sendMessage(obtainMessage(1, new Object[] { e, responseBody }));
    }

    void sendSuccessMessage(int statusCode, Header[] headers, List<String> responseBody) {
        sendMessage(obtainMessage(0, new Object[] { statusCode, headers, responseBody }));
    }

    void handleSuccessMessage(int statusCode, Header[] headers, List<String> responseBody) {
        onSuccess(statusCode, headers, responseBody);
    }

    @Override
    void handleFailureMessage(Throwable e, String responseBody) {
        onFailure(e, responseBody);
    }

    // 0: success, 1: failure
    void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Object[] response = (Object[]) msg.obj;
                // The indexes and casts follow the order packed in sendSuccessMessage: boxed
                // status code, headers, parts.
                handleSuccessMessage(((Integer) response[0]).intValue(), (Header[]) response[1], (List<String>) response[2]);
                break;
            case 1:
                response = (Object[]) msg.obj;
                // the body may be a String or the list of uncompressed parts
                Object body = response[1];
                handleFailureMessage((Throwable) response[0], body == null ? null : body.toString());
                break;
            default:
                break;
        }
    }

    // The body is split by the "lengthn" header, then each part is decrypted and uncompressed if needed
    void sendResponseMessage(HttpResponse response) {
        StatusLine status = response.getStatusLine();
        List<String> result = null;
        try {
            HttpEntity entity = null;
            HttpEntity temp = response.getEntity();
            if (temp != null) {
                entity = new BufferedHttpEntity(temp);
            }
            byte[] responseBody = entity == null ? null : EntityUtils.toByteArray(entity);
            // Without the header (an error answer) there are no parts: a failure with the status
            Header header = response.getFirstHeader("lengthn");
            if (header == null) {
                // HttpResponseException is an IOException, so this lands in the catch below and
                // the failure carries no body, even when the status is 200.
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            lengthn = header.getValue();
            List<byte[]> splitBytes = ZipStr.splitByte(responseBody, lengthn);
            result = new ArrayList<String>();
            for (byte[] splitByte : splitBytes) {
                if (needDecrypt) {
                    splitByte = DecStr.decrypt(splitByte);
                }
                if (needUncompress) {
                    splitByte = ZipStr.uncompress(splitByte);
                }
                result.add(new String(splitByte, "UTF-8"));
            }

        } catch (IOException e) {
            // Casting null to String selects the inherited String overload, since the List version
            // in this class cannot take a String.
            sendFailureMessage(e, (String) null);
            return;
        }

        // With the header present, a status of 300 or more still fails but keeps the decoded
        // parts. For example, 404 gives a failure whose body is the list's text, while 200 reaches
        // onSuccess.
        if (status.getStatusCode() >= 300) {
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), result);
        } else {
            sendSuccessMessage(status.getStatusCode(), response.getAllHeaders(), result);
        }
    }

}
