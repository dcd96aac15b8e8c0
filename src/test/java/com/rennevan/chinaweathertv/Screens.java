package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.rennevan.chinaweathertv.sqlite.DBOperation;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandIns;

/** Runs the app's screens as a TV would: the stand-ins up, no touch mode, a fresh city database. */
public class Screens {
	public static final String TV = "w1280dp-h720dp-land-television-mdpi";

	public static void setUp() throws Exception {
		StandIns.start();
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		// The city database is a process singleton; each test runs in a new application.
		Field instance = DBOperation.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The main screen once the first saved city's weather has been shown. */
	public static WeatherTvUIActivity mainScreen() {
		WeatherTvUIActivity main = open(WeatherTvUIActivity.class, null);
		final TextView updatetime = (TextView) main.findViewById(R.id.updatetime);
		await(() -> updatetime.length() > 0);
		return main;
	}

	/** Runs the main looper until the condition holds, while the requests run on their threads. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A remote-control key pressed and released on the activity's window. */
	public static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
