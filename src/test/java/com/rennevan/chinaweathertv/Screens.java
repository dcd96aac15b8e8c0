package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.rennevan.chinaweathertv.sqlite.DBOperation;
import com.rennevan.chinaweathertv.utils.ConstantUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandIns;

/** Runs the app's screens as a TV would: the stand-ins up, no touch mode, a fresh city database. */
public class Screens {
	/**
	 * A 1280x720 landscape television screen at mdpi.
	 */
	public static final String TV = "w1280dp-h720dp-land-television-mdpi";

	public static void setUp() throws Exception {
		StandIns.start();
		// Focus then moves as with a remote, which the tab tests rely on.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// The city database is a process singleton; each test runs in a new application.
		Field instance = DBOperation.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen once the first saved city's weather has been shown. */
	public static WeatherTvUIActivity mainScreen() {
		WeatherTvUIActivity main = open(WeatherTvUIActivity.class, null);
		final TextView updatetime = (TextView) main.findViewById(R.id.updatetime);
		// The update time is filled in only once the first city's weather has arrived.
		await(() -> updatetime.length() > 0);
		return main;
	}

	/** Runs the main looper until the condition holds, while the requests run on their threads. */
	public static void await(BooleanSupplier condition) {
		// Gives up after 10 s of real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Handles the results the request threads posted to the main looper.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// Checked once more so a condition met right at the deadline still passes.
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A remote-control key pressed and released on the activity's window. */
	public static void press(Activity activity, int keyCode) {
		// Both down and up are sent because handlers may act on either.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view of the main screen's tab now shown, which must be a fragment of the given type. */
	public static View shown(WeatherTvUIActivity main, Class<? extends Fragment> type) {
		// Lets pending fragment transactions commit before looking.
		idle();
		Fragment shown = null;
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			// If several are visible the last one wins; if none is, the isInstance check below
			// fails on null.
			if (fragment.isVisible()) {
				shown = fragment;
			}
		}
		assertTrue(type.isInstance(shown));
		return shown.getView();
	}

	/**
	 * Tells the device's media player about the videos the app plays (95 s each, prepared at once);
	 * answers the players the app creates from now on, in order.
	 */
	public static List<MediaPlayer> videos() {
		List<String> urls = new ArrayList<String>(Arrays.asList(ConstantUtil.video_item_url1, ConstantUtil.video_item_url2,
				ConstantUtil.video_item_url3, ConstantUtil.video_item_url4, ConstantUtil.video_item_url5));
		// The warning videos listed in the resources are registered too.
		urls.addAll(Arrays.asList(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.warn_video)));
		for (String url : urls) {
			// 95000 ms long, with no preparation delay.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95000, 0));
		}
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Replaces any earlier listener; players are appended in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}

	/** Makes the app one built for the given channel (meta-data APP_CHANNEL). */
	public static void channel(String channel) {
		Application app = RuntimeEnvironment.getApplication();
		// Changes the installed package's meta-data in place; must run before the screen that
		// reads it is opened.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("APP_CHANNEL", channel);
	}
}
