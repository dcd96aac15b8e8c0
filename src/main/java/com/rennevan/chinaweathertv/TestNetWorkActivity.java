/*
 * Exercises network helpers from a test screen. onCreate shows a thumbnail of a remote video built
 * on a worker thread. getData then asks GetWeather for a fixed city id, and its callback casts the
 * result back to GetWeather and reads its air-quality info. The handler field prints each kind of
 * AsyncResponseHandler result to the console, and its JSONArray overload builds HotCity objects.
 * onResume and onPause mark page start and end for analytics.
 */
package com.rennevan.chinaweathertv;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import cn.com.dallanor.api.WeatherAPI;
import cn.com.dallanor.beans.Weather;
import cn.com.dallanor.beans.WeatherMedia;
import cn.com.dallanor.listener.AsyncResponseHandler;

import com.rennevan.chinaweathertv.entity.GetWeather;
import com.rennevan.chinaweathertv.entity.HotCity;
import com.rennevan.chinaweathertv.entity.NewsList;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.CommonUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestNetWorkActivity extends Activity implements BackInterfaceListener {

	/**
	 * Each onComplete overload calls the base version first, then handles the result.
	 */
	public AsyncResponseHandler handler = new AsyncResponseHandler() {

		@Override
		public void onComplete() {
			super.onComplete();
			System.out.println("==onComplete=");
		}

		@Override
		public void onComplete(JSONArray content) {
			super.onComplete(content);
			// Expects an array of arrays. Elements that are not arrays, or are empty, are skipped;
			// each inner array gives id, name and nickname at positions 0, 1 and 2, and optString
			// fills any missing position with its default.
			if (content != null && content.length() > 0) {
				int lenth = content.length();

				List<HotCity> citys = new ArrayList<HotCity>();

				for (int i = 0; i < lenth; i++) {
					JSONArray cityArr = content.optJSONArray(i);

					if (cityArr != null && cityArr.length() > 0) {
						HotCity city = new HotCity();
						city.setCityId(cityArr.optString(0));
						city.setCityName(cityArr.optString(1));
						city.setCityNickName(cityArr.optString(2));
						citys.add(city);
					}
				}
			}
		}

		@Override
		public void onComplete(JSONObject content) {
			super.onComplete(content);
			System.out.println("==onComplete-JSONObject=" + content.toString());
		}

		@Override
		public void onComplete(List<Weather> content) {
			super.onComplete(content);
			System.out.println("==onComplete-List=" + content.toString());
		}

		@Override
		public void onComplete(String content) {
			super.onComplete(content);
			System.out.println("==onComplete-String=" + content.toString());
		}

		@Override
		public void onComplete(Weather content) {
			super.onComplete(content);
			System.out.println("==onComplete-Weather=" + content.toString());
		}

		@Override
		public void onComplete(WeatherMedia content) {
			super.onComplete(content);
			System.out.println("==onComplete-WeatherMedia=" + content.toString());
		}

		@Override
		public void onError(Throwable error, String content) {
			super.onError(error, content);
			System.out.println(error.getMessage() + "==onError=" + content.toString());
		}

	};
	
	private String mPageName = this.getClass().getName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		final ImageView img = (ImageView) findViewById(R.id.testImg);
		final String url = "http://media.example/iphone/lianbo_iphone.mp4";
		// Builds an 800 by 600 thumbnail from a remote video on a worker thread and shows it on
		// the main thread, so onCreate does not wait for the network.
		new Thread(new Runnable() {
			public void run() {
				final Bitmap map = CommonUtil.createVideoThumbnail(url, 800, 600);
				runOnUiThread(new Runnable() {
					public void run() {
						img.setImageBitmap(map);
					}
				});
			}
		}).start();
		getData();

	}

	private void getData() {
		// Fixed city id for GetWeather; the result goes to the anonymous listener below, not to
		// this activity's succeedBack.
		String city = "101010100";
		NewsList requ = new NewsList();
		requ.setListener(this);
		requ.setTaskId(1);
		new GetWeather(this, city, new BackInterfaceListener() {
			
			@Override
			public void succeedBack(int taskId, Object obj) {
				if (obj != null) {
					// obj is cast to GetWeather, so this callback expects that type; a null obj is
					// ignored.
					GetWeather getWeather = (GetWeather)obj;
					getWeather.getAirQualityInfo();
				}
			}
			
			@Override
			public void failureBack(int taskId, Throwable t) {
				
			}
		},1);// 查询当前天气
	}

	private void getParseWaning(String warningId) {

		// Passes this context and the warning id to WeatherAPI.parseWarning and prints the
		// returned string.
		String result = WeatherAPI.parseWarning(this, warningId);
		System.out.println("===" + result);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// The key overrides only delegate to Activity.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void succeedBack(int taskId, Object obj) {

		// Success prints a marker only when obj is non-null, and failureBack ignores errors.
		if (obj != null) {
			System.out.println("===");
		}
	}

	@Override
	public void failureBack(int taskId, Throwable t) {

	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
}
