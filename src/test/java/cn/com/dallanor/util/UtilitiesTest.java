/*
 * Small checks on the utility classes: hex formatting, network type, carrier codes, traffic before
 * its service exists, metadata without a profile, location JSON, and the foreground check.
 */
package cn.com.dallanor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void hexStringKeepsTwoDigitsPerByte() {
		// Each byte gives two lowercase digits: 10 becomes "0a", 0 becomes "00", and -1 is read
		// unsigned as 0xff.
		assertEquals("0a00ff", CommonUtil.convertToHexString(new byte[] {10, 0, -1}));
	}

	@Test
	public void netTypeIsTheActiveConnectionAndEachCarrierCodeIsKnown() {
		((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
		// Wi-Fi is enabled, yet the active network is mobile, and getNetType reports MOBILE,
		// following the active connection.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
						true, NetworkInfo.State.CONNECTED));
		assertEquals(DeviceUtil.MOBILE, DeviceUtil.getNetType(context));

		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Operator "46006" maps to 2 and "46011" maps to 3.
		shadowOf(telephony).setSimOperator("46006");
		assertEquals(2, DeviceUtil.getOperatorId(context));
		shadowOf(telephony).setSimOperator("46011");
		assertEquals(3, DeviceUtil.getOperatorId(context));
	}

	@Test
	public void trafficAskedBeforeTheServiceStartsIsNothing() throws Exception {
		// a new process: the service has not been created yet
		Field stats = TrafficStatsService.class.getDeclaredField("trafficStats");
		// Reflection replaces the static trafficStats with an empty map, so getTraffic reports "0"
		// for both wifi and mobile.
		stats.setAccessible(true);
		stats.set(null, new HashMap<String, Long>());
		JSONObject traffic = TrafficStatsService.getTraffic();
		assertEquals("0", traffic.getString("wifi"));
		assertEquals("0", traffic.getString("mobile"));
	}

	@Test
	public void metaDataWithoutProfileHasNoVersion() {
		MetaDataUtil.saveMetaData(context, "{framework:{title:'天气'}}");
		assertEquals("", MetaDataUtil.getVersion(context));
	}

	@Test
	public void coordinatesAreKeptWithoutADistrict() throws Exception {
		// The longitude comes back with seven decimals, "116.5" becoming "116.5000000", and an
		// empty district leaves provinceId empty.
		JSONObject location = StatisticUtil.getLocation("116.5", "39.5", "");
		assertEquals("116.5000000", location.getJSONObject("location").getString("long"));
		assertEquals("", location.getString("provinceId"));
	}

	@Test
	public void noTaskIsNotForeground() {
		// With no running task in this environment, the app does not count as foreground.
		assertFalse(StatisticUtil.isAppOnForeground(context));
	}
}
