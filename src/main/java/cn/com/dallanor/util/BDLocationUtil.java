/*
 * Runs a one-shot location request and notifies the subclass when a usable fix arrives.
 * getLocation builds a new client that asks for coordinates in the bd09ll system with network
 * priority, registers a listener, then starts the client and requests a location. Only network or
 * cached fixes reach onReceiveLocation, which carries no coordinates.
 */
package cn.com.dallanor.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位类工具
 */
public abstract class BDLocationUtil {
	private final static int TypeCacheLocation = 65;// 缓存定位方式
	private Context context;

	public BDLocationUtil(Context context) {
		this.context = context;
	}

	public void getLocation() {

		final LocationClient locationClient = new LocationClient(context); // 实例化定位服务
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 返回的定位结果百度经纬度
		// 网络定位优先
		option.setPriority(LocationClientOption.NetWorkFirst);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() { // 定位回调

					@Override
					public void onReceiveLocation(BDLocation location) {
						if (location != null) {
							// The client is stopped for any non-null result, including failed
							// ones, so an unusable fix ends the request without calling the
							// subclass.
							locationClient.stop(); // 收到定位结果后，停止定位
							int locType = location.getLocType();
							if (locType == BDLocation.TypeNetWorkLocation
									|| locType == TypeCacheLocation) { // 网络定位或缓存定位成功
								double latitude = location.getLatitude(); // 纬度
								double longitude = location.getLongitude();// 经度
								Log.ceratePNLog("lat:" + latitude + "---lon:"
										+ longitude);
								// Latitude and longitude are only logged; the subclass hook gets
								// the signal but not the values.
								BDLocationUtil.this.onReceiveLocation();
							}
						}
					}

					@Override
					public void onReceivePoi(BDLocation location) {
					}

				});

		locationClient.start();// 启动定位

		locationClient.requestLocation();
	}

	protected abstract void onReceiveLocation();
}
