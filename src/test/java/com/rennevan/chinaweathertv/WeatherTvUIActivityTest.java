/*
 * Covers the main screen: the first city's background, update time and warning banner, tab
 * switching, the exit dialog, the no-network dialog and its retry, the weather code tables, the
 * clock widget's receivers and a failed update download. Each test starts from Screens.setUp, so
 * the city database singleton is reset. Most tests wait in Screens.mainScreen until the update
 * time is filled in, which means the first city's data has arrived. Dialogs are read back through
 * ShadowAlertDialog's latest dialog.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.entity.WarningInfo;
import com.rennevan.chinaweathertv.utils.DownloadTask;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;
import com.rennevan.chinaweathertv.widget.TimeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class WeatherTvUIActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void showsTheFirstCitysWeatherBackgroundUpdateTimeAndWarning() {
		WeatherTvUIActivity main = Screens.mainScreen();

		// 北京: cloudy (01) with a light wind (1)
		assertEquals(R.drawable.bg_overcast, ChinaWeatherTV.getApplicationInstance().getBgId());
		Bitmap background = ((BitmapDrawable) main.findViewById(R.id.main).getBackground()).getBitmap();
		// assertSame shows the background is the very bitmap cached under the background id, not a
		// second decode.
		assertSame(ChinaWeatherTV.getApplicationInstance().getCache().get(R.drawable.bg_overcast), background);
		assertTrue(Screens.text(main, R.id.updatetime).endsWith(main.getString(R.string.updatetime)));

		View banner = main.findViewById(R.id.warnlayout);
		assertEquals(View.VISIBLE, banner.getVisibility());
		TextView warning = (TextView) main.findViewById(R.id.warn_text);
		assertEquals("北京市13日08时发布黄色雷电预警", warning.getText().toString());
		assertEquals(Color.parseColor("#FFD800"), warning.getCurrentTextColor());
		// a yellow (level 2) thunder warning icon
		ImageView icon = (ImageView) main.findViewById(R.id.warn_logo);
		assertEquals(2, icon.getDrawable().getLevel());
		assertEquals(R.drawable.alert_ld, shadowOf(icon.getDrawable()).getCreatedFromResId());

		banner.performClick();
		Intent warningScreen = shadowOf(main).getNextStartedActivity();
		assertEquals(WarningActivity.class.getName(), warningScreen.getComponent().getClassName());
		// The whole warning list goes to WarningActivity as a serializable extra; its first
		// entry's W5 holds the warning kind.
		List<?> warnings = (List<?>) warningScreen.getSerializableExtra("warnlist");
		assertEquals("雷电", ((WarningInfo) warnings.get(0)).getW5());
	}

	@Test
	public void theTabsSwapTheirPages() {
		WeatherTvUIActivity main = Screens.mainScreen();
		View cityPages = main.findViewById(R.id.viewFlipper1);
		assertTrue(cityPages.isShown());

		// Giving the tab focus switches pages by itself, with no click. The city pages and the
		// panel then hide while surface1 shows.
		main.findViewById(R.id.button3).requestFocus();
		Screens.idle();
		assertFalse(cityPages.isShown());
		assertTrue(main.findViewById(R.id.surface1).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.paneldonal).getVisibility());

		// Clicking the first tab brings the city pages and the panel back and hides the video
		// surface.
		main.findViewById(R.id.button1).performClick();
		Screens.idle();
		assertTrue(cityPages.isShown());
		assertFalse(main.findViewById(R.id.surface1).isShown());
		assertEquals(View.VISIBLE, main.findViewById(R.id.paneldonal).getVisibility());
	}

	@Test
	public void backAsksBeforeExitingAndCancelStays() {
		WeatherTvUIActivity main = Screens.mainScreen();

		// The first back press only opens the exit dialog; cancel must close it and leave the
		// activity running.
		Screens.press(main, KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView message = (TextView) dialog.findViewById(R.id.exit_titleTv);
		assertEquals(main.getString(R.string.suretoexit), message.getText().toString());
		assertEquals(main.getString(R.string.cancel), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		// A second press shows a new dialog, so the latest one is fetched again; its positive
		// button finishes the activity.
		Screens.press(main, KeyEvent.KEYCODE_BACK);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutNetworkOffersRetryWhichLoadsTheCities() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network the screen opens the retry dialog and loads no cities; the
		// original info is kept to restore before retrying.
		shadowOf(connectivity).setActiveNetworkInfo(null);

		WeatherTvUIActivity main = Screens.open(WeatherTvUIActivity.class, null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog.findViewById(R.id.msg_text));
		assertEquals(main.getString(R.string.try_again), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertEquals(main.getString(R.string.exit_net), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		ListView cities = (ListView) main.findViewById(R.id.listView1);
		assertEquals(null, cities.getAdapter());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Once the network is restored, retry fills the list: three saved cities plus the add row
		// make a count of 4.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle();
		// three saved cities and the row that adds one
		assertEquals(4, cities.getAdapter().getCount());
		Screens.await(() -> Screens.text(main, R.id.updatetime).length() > 0);
	}

	@Test
	public void fogWithAStrongWindTakesTheWindyOvercastPictures() {
		WeatherEnCode codes = WeatherEnCode.getInstance(RuntimeEnvironment.getApplication());
		// The background pair comes back as the picture and its _p variant, in that order, since
		// assertArrayEquals compares position by position.
		assertArrayEquals(new int[] { R.drawable.bg_overcast_galge, R.drawable.bg_overcast_galge_p },
				codes.getBgWithCode("3", "18", true));
		assertTrue(codes.getShowGirl("3", "18", "30").endsWith("/smarttv/0112.png"));
	}

	/** As on a device, only the context a receiver was registered with can unregister it. */
	static class Owner extends ContextWrapper {
		/**
		 * Receivers registered through this wrapper. Unregistering a receiver that was registered
		 * elsewhere, or unregistering it twice, fails the assertion.
		 */
		final Set<BroadcastReceiver> receivers = new HashSet<BroadcastReceiver>();

		Owner(Context base) {
			super(base);
		}

		@Override
		public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
			// Recorded before the real registration so the later unregister can be checked against
			// it.
			receivers.add(receiver);
			return super.registerReceiver(receiver, filter);
		}

		@Override
		public void unregisterReceiver(BroadcastReceiver receiver) {
			assertTrue(receivers.remove(receiver));
			super.unregisterReceiver(receiver);
		}
	}

	@Test
	public void aClockTakenOffItsScreenUnregistersWhereItRegistered() {
		WeatherTvUIActivity main = Screens.mainScreen();
		ViewGroup root = (ViewGroup) main.findViewById(R.id.main);
		// Each clock gets its own Owner. Removing only the first clock checks that it unregisters
		// through its own context while the second clock stays attached and registered.
		TimeLayout first = new TimeLayout(new Owner(main));
		root.addView(first);
		root.addView(new TimeLayout(new Owner(main)));
		root.removeView(first);
	}

	@Test
	public void anUpdateTheServerDoesNotHaveIsReportedAsFailed() {
		final List<Integer> messages = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Only the what codes are kept. Waiting for either 4 or 5 ends the wait on
				// whichever outcome arrives first, and then only 5 passes.
				messages.add(msg.what);
			}
		};
		// the address the version file gives, which the server does not serve
		new DownloadTask(RuntimeEnvironment.getApplication(), handler).execute("http://app.forecast.example/download/ChinaWeatherTV.apk");
		Screens.await(() -> messages.contains(4) || messages.contains(5));
		assertTrue(messages.contains(5));
	}
}
