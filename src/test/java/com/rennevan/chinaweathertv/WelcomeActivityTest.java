/*
 * Checks the welcome countdown against the main looper's clock. It starts at 03, drops by one for
 * each second idled, and ignores the back key. When the third second passes, it starts
 * WeatherTvUIActivity and finishes itself.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class WelcomeActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void countsDownThenOpensTheMainScreenAndIgnoresBack() {
		WelcomeActivity welcome = Screens.open(WelcomeActivity.class, null);
		assertEquals("03", Screens.text(welcome, R.id.seconds_text));

		// Back during the countdown must not finish the screen.
		Screens.press(welcome, KeyEvent.KEYCODE_BACK);
		assertFalse(welcome.isFinishing());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("02", Screens.text(welcome, R.id.seconds_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("01", Screens.text(welcome, R.id.seconds_text));
		// At 01 nothing has been started yet, so the switch comes only when the third second
		// passes.
		assertNull(shadowOf(welcome).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(WeatherTvUIActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}
}
