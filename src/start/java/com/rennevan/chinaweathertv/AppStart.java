package com.rennevan.chinaweathertv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowInstrumentation;

import standin.StandIns;

/**
 * The start: runs the app under Robolectric as a TV would (1280x720, no touch): the stand-in
 * servers up, the launcher activity from the manifest, the countdown, then the main screen until
 * the first saved city's weather and picture have loaded. Prints what each screen shows and saves
 * a PNG of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class AppStart {
	/**
	 * Upper bound, in milliseconds, on the wait for the main screen to load.
	 */
	private static final long LOAD_MILLIS = 20000;

	@Test
	public void start() throws Exception {
		// Started first so that the requests the app makes on launch find them.
		StandIns.start();
		// Out of touch mode, as on a TV, so focus behaves as it does with a remote.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

		Activity welcome = open(launch);
		show(welcome);
		TextView seconds = (TextView) welcome.findViewById(R.id.seconds_text);
		String shown = seconds.getText().toString();
		Intent next;
		// Moves the clock one second at a time until the splash starts the next activity, and
		// prints the countdown whenever its text changes.
		while ((next = shadowOf(welcome).getNextStartedActivity()) == null) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			if (!shown.equals(seconds.getText().toString())) {
				shown = seconds.getText().toString();
				System.out.println("  " + shown);
			}
		}
		System.out.println("  -> " + next.getComponent().getShortClassName()
				+ (welcome.isFinishing() ? ", splash finished" : ""));

		Activity main = open(next);
		TextView updatetime = (TextView) main.findViewById(R.id.updatetime);
		View progress = main.findViewById(R.id.progress);
		long end = System.currentTimeMillis() + LOAD_MILLIS;
		// Stops once the update time shows and the progress view is hidden, or at the deadline.
		while ((updatetime.length() == 0 || progress.getVisibility() == View.VISIBLE)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// idleFor runs only the main looper; the real sleep gives the background threads time
			// to post their results to it.
			Thread.sleep(20);
		}
		// An empty update time at the deadline means the weather did not load; the screen is still
		// printed and saved.
		System.out.println(updatetime.length() == 0 ? "  (the weather did not load)" : "  (weather loaded)");
		show(main);
	}

	/** Creates, starts and resumes the activity the intent names, as the system would. */
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// asSubclass throws if the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, postCreate, resume and visible, in that order.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Prints the texts the screen shows, top to bottom in view order, and saves it as a PNG. */
	private static void show(Activity activity) throws Exception {
		String name = activity.getClass().getSimpleName();
		System.out.println("== " + name + " ==");
		View decor = activity.getWindow().getDecorView();
		printTexts(decor);
		// The decor view has a laid-out size only after setup made it visible; a zero size would
		// make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Written into target/ as start-<class>.png, so that directory has to exist.
		File file = new File("target", "start-" + name + ".png");
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("  saved " + file.getPath());
	}

	private static void printTexts(View view) {
		// Hidden views are skipped along with their children, so only what is on screen is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			// Newlines become spaces so that each text stays on one printed line.
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
