/*
 * Blocking counterpart of AsyncClient.post that runs on the calling thread and reuses its shared
 * client and body builder. Subclasses supply onRequestFailed, whose value is returned for HTTP
 * errors and IO failures.
 */
package cn.com.dallanor.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * 同步HTTP请求：在调用线程执行，返回数据字符串；失败时返回onRequestFailed的结果
 */
public abstract class SyncHttpClient {

	/**
	 * 提交字符串数据，返回数据按同样方式解码；出错时的内容是服务器的原文
	 * @param needCompress 提交数据是否压缩（返回数据解压）
	 * @param needEncrypt 提交数据是否加密（返回数据解密）
	 */
	public String post(Context context, String url, String params, boolean needCompress, boolean needEncrypt) {
		// Blocks until the response arrives or the 20-second timeout runs out.
		try {
			HttpResponse response = AsyncClient.getHttpClient().execute(
					AsyncClient.buildPost(url, params, needCompress, needEncrypt));
			byte[] body = response.getEntity() == null ? null : EntityUtils.toByteArray(response.getEntity());
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() >= 300) {
				return onRequestFailed(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()),
						body == null ? null : new String(body, "UTF-8"));
			}
			// Unlike the async path, one pair of flags governs both directions: needEncrypt also
			// decrypts the reply, and needCompress also uncompresses it.
			return body == null ? null : AsyncHttpResponseHandler.decode(body, needEncrypt, needCompress);
		} catch (IOException e) {
			return onRequestFailed(e, null);
		}
	}

	/**
	 * 请求失败
	 * @return post的返回值
	 */
	public abstract String onRequestFailed(Throwable error, String content);
}
