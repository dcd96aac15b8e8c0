/*
 * Stand-in for the Baidu location SDK's client (not served by any registry). There is no
 * positioning here: the position is the JVM settings location.latitude and location.longitude,
 * supplied by the run. Each request, while started, reports it to the listeners on the main
 * thread as a network position, or a network failure when the run supplied none.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return 6;
		}
		String lat = System.getProperty("location.latitude");
		String lon = System.getProperty("location.longitude");
		final BDLocation location = lat == null || lon == null
				? new BDLocation(BDLocation.TypeNetWorkException, 0, 0)
				: new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lon));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
		return 0;
	}
}
