/*
 * Checks that BDLocationUtil calls onReceiveLocation only when a position is available, with the
 * test controlling the location.latitude and location.longitude system properties.
 */
package cn.com.dallanor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BDLocationUtilTest {
	/**
	 * Counts callbacks across both locate() calls of a test, so it goes from 0 to 1.
	 */
	private int received;

	private void locate() {
		new BDLocationUtil(RuntimeEnvironment.getApplication()) {
			@Override
			protected void onReceiveLocation() {
				received++;
			}
		}.getLocation();
		// Idles the main looper so that a callback posted there runs before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * These initialisers clear both properties while each test instance is built and keep the old
	 * values for restorePosition.
	 */
	private final String latitude = System.clearProperty("location.latitude");
	private final String longitude = System.clearProperty("location.longitude");

	@After
	public void restorePosition() {
		restore("location.latitude", latitude);
		restore("location.longitude", longitude);
	}

	/**
	 * A null saved value means the property was unset, so it is cleared instead of set.
	 */
	private static void restore(String name, String value) {
		if (value == null) {
			System.clearProperty(name);
		} else {
			System.setProperty(name, value);
		}
	}

	@Test
	public void aNetworkPositionIsReportedAndAFailureIsNot() {
		locate();
		assertEquals(0, received);
		System.setProperty("location.latitude", "39.9");
		System.setProperty("location.longitude", "116.4");
		locate();
		assertEquals(1, received);
	}
}
