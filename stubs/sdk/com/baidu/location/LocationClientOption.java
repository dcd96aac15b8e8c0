/*
 * Stand-in for the Baidu location SDK (not served by any registry): how a position is asked for.
 * The stand-in has one way to find a position (see LocationClient), so the options change nothing.
 */
package com.baidu.location;

public class LocationClientOption {
	public static final int NetWorkFirst = 2;

	public void setCoorType(String coorType) {
	}

	public void setPriority(int priority) {
	}
}
