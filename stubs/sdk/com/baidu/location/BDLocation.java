/* Stand-in for the Baidu location SDK (not served by any registry): one position and how it was found. */
package com.baidu.location;

public class BDLocation {
	/** Found through the network. */
	public static final int TypeNetWorkLocation = 161;
	/** No position could be found. */
	public static final int TypeNetWorkException = 63;

	private final int locType;
	private final double latitude;
	private final double longitude;

	public BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
