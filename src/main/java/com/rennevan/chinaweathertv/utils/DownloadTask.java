/*
 * Downloads a file by HTTP GET into weathertv.apk in the app cache directory on a background
 * thread. It reports to a Handler by message code: 2 with the content length, 3 with bytes written
 * so far, then 4 on success or 5 on failure or cancellation. Between reads the loop polls a cancel
 * flag on the application object and resets it when it stops.
 */
package com.rennevan.chinaweathertv.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rennevan.chinaweathertv.ChinaWeatherTV;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @Description DownloadTask类
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
	
	private Context context;
	private Handler mHandler;
	private String mUrl;
	/**
	 * Starts true and is only ever lowered, by a non-200 status, an exception or a cancel;
	 * onPostExecute reads it after doInBackground finishes.
	 */
	private boolean isSuccess = true;
	private boolean isCancel = false;

	public DownloadTask(Context context, Handler handler) {
		this.context = context;
		this.mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Only the first parameter is used, so execute must be given at least one URL.
		mUrl = params[0];
		long total = 0;
		InputStream is = null;
		OutputStream os = null;
		HttpClient httpClient = null;
		try {
			HttpGet httpRequest = new HttpGet(mUrl);
			httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httpRequest);
			// Returning early here still runs the finally block, which shuts the client down.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				isSuccess = false;
				return mUrl;
			}
			HttpEntity entity = response.getEntity();
			total = entity.getContentLength();
			// getContentLength gives -1 when the length is unknown, and that value is sent as it
			// is.
			mHandler.obtainMessage(2, total).sendToTarget();
			
			is = entity.getContent();
			byte[] temp = new byte[1024];
			String filePath = context.getCacheDir().getAbsolutePath() + "/weathertv.apk";
			File file = new File(filePath);
			// createNewFile does nothing if the file exists, and FileOutputStream then truncates
			// it, so each download overwrites the last.
			file.createNewFile();
			os = new FileOutputStream(file);
			int num = 0;
			int current_p = 0;
			while ((num = is.read(temp)) != -1) {
				// Checked once per read of up to 1024 bytes. On cancel the flag is reset so the
				// next download starts uncancelled, and the partial file stays on disk.
				isCancel = ChinaWeatherTV.getApplicationInstance().isCancelDownload();
				if (isCancel) {
					ChinaWeatherTV.getApplicationInstance().setCancelDownload(false);
					isSuccess = false;
					break;
				}
				os.write(temp, 0, num);
				current_p += num;
				// Publishes the running total. Example: reads of 1024, 1024 and 300 bytes publish
				// 1024, 2048 and 2348.
				publishProgress(current_p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return mUrl;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		// doInBackground returns mUrl on every path, so in practice the outcome rests on
		// isSuccess.
		if (result.equals(mUrl) && isSuccess) {
			mHandler.obtainMessage(4).sendToTarget();
		} else {
			mHandler.obtainMessage(5).sendToTarget();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Progress goes out as message code 3, with the cumulative byte count boxed as an Integer.
		Message message = new Message();
		message.what = 3;
		message.obj = values[0];
		mHandler.sendMessage(message);
		super.onProgressUpdate(values);
	}

}
