/*
 * Runs HTTP GET and POST requests off the calling thread. Each public method builds a request (a
 * query string, a URL-encoded or multipart form, or a raw byte body that may be gzip-compressed
 * and then encrypted) and hands it to sendRequest. sendRequest runs it on a shared cached thread
 * pool with one lazily created client. The raw HttpResponse, or any IOException from building or
 * executing, goes to the AsyncHttpResponseHandler, which decodes it and delivers the callbacks.
 * SyncHttpClient reuses buildPost and getHttpClient for blocking calls.
 */
package cn.com.dallanor.http;

import android.content.Context;

import cn.com.dallanor.util.DecStr;
import cn.com.dallanor.util.ZipStr;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 异步HTTP请求：请求在后台线程执行，返回交给handler.sendResponseMessage处理
 */
public class AsyncClient {
	/**
	 * Connect and socket-read timeout in milliseconds: 20 * 1000 = 20000, i.e. 20 seconds.
	 */
	private static final int TIMEOUT = 20 * 1000;
	/**
	 * A cached pool starts a new thread when none is idle and reuses idle ones, so requests do not
	 * queue behind each other.
	 */
	private static final ExecutorService threadPool = Executors.newCachedThreadPool();
	private static HttpClient httpClient;

	public static void get(Context context, String url, AsyncHttpResponseHandler handler) {
		sendRequest(new HttpGet(url), handler);
	}

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		if (params != null) {
			// Appends with & when the URL already has a query: "a?x=1" plus params {y:2} becomes
			// "a?x=1&y=2". Only text params go into the query; file params are ignored here.
			url += (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params.getParamsList(), "UTF-8");
		}
		sendRequest(new HttpGet(url), handler);
	}

	/**
	 * 提交字符串数据
	 * @param needCompress 提交数据是否压缩
	 * @param needEncrypt 提交数据是否加密（先压缩后加密）
	 */
	public static void post(Context context, String url, String params, boolean needCompress, boolean needEncrypt,
			AsyncHttpResponseHandler handler) {
		HttpPost post;
		try {
			// Failures while encoding the body are reported through the handler with null content,
			// and nothing is sent.
			post = buildPost(url, params, needCompress, needEncrypt);
		} catch (IOException e) {
			handler.sendFailureMessage(e, null);
			return;
		}
		sendRequest(post, handler);
	}

	/**
	 * 提交表单，含文件时以multipart提交
	 */
	public static void post(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		HttpPost post = new HttpPost(url);
		try {
			// With no files the body is plain URL-encoded form data. Any file switches the whole
			// form to multipart, with text fields added as UTF-8 parts. params must be non-null
			// here, unlike in the GET overload.
			if (params.fileParams.isEmpty()) {
				post.setEntity(new UrlEncodedFormEntity(params.getParamsList(), "UTF-8"));
			} else {
				MultipartEntity entity = new MultipartEntity();
				for (Map.Entry<String, String> entry : params.urlParams.entrySet()) {
					entity.addPart(entry.getKey(), new StringBody(entry.getValue(), Charset.forName("UTF-8")));
				}
				for (Map.Entry<String, File> entry : params.fileParams.entrySet()) {
					entity.addPart(entry.getKey(), new FileBody(entry.getValue()));
				}
				post.setEntity(entity);
			}
		} catch (IOException e) {
			handler.sendFailureMessage(e, null);
			return;
		}
		sendRequest(post, handler);
	}

	/**
	 * Compress first, then encrypt; AsyncHttpResponseHandler.decode undoes the two steps in
	 * reverse order, decrypting and then uncompressing.
	 */
	static HttpPost buildPost(String url, String params, boolean needCompress, boolean needEncrypt) throws IOException {
		byte[] body = params.getBytes("UTF-8");
		if (needCompress) {
			body = ZipStr.compress(body);
		}
		if (needEncrypt) {
			body = DecStr.encrypt(body);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new ByteArrayEntity(body));
		return post;
	}

	/**
	 * synchronized, so concurrent first requests from the pool create only one client. The
	 * thread-safe connection manager lets that single instance serve all pool threads at once.
	 */
	static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(httpParams, schemeRegistry), httpParams);
		}
		return httpClient;
	}

	private static void sendRequest(final HttpUriRequest request, final AsyncHttpResponseHandler handler) {
		threadPool.submit(new Runnable() {
			@Override
			public void run() {
				HttpResponse response;
				try {
					// Blocks on a pool thread, not on the caller's thread.
					response = getHttpClient().execute(request);
				} catch (IOException e) {
					handler.sendFailureMessage(e, null);
					return;
				}
				// Reading and decoding the body also happen on this pool thread; only the final
				// callback may be posted back to the creator's Looper.
				handler.sendResponseMessage(response);
			}
		});
	}
}
