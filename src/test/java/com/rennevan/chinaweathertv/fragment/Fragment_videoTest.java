/*
 * Robolectric tests on a TV-qualified screen for the fragment that button3 opens. videoTab shows
 * that fragment and returns its view through Screens.shown, and players holds what
 * Screens.videos() gives after Screens.setUp(). One test destroys and rebuilds the fragment's
 * view, then starts playback from the rebuilt view's pre button. The other leaves the tab and
 * tears the activity down with no main-looper run between the two.
 */
package com.rennevan.chinaweathertv.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.media.MediaPlayer;
import android.view.View;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.Screens;
import com.rennevan.chinaweathertv.WeatherTvUIActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class Fragment_videoTest {
	private List<MediaPlayer> players;

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		players = Screens.videos();
	}

	private static View videoTab(WeatherTvUIActivity main) {
		main.findViewById(R.id.button3).performClick();
		return Screens.shown(main, Fragment_video.class);
	}

	@Test
	public void aRecreatedViewPlaysFromItsOwnButton() {
		WeatherTvUIActivity main = Screens.mainScreen();
		videoTab(main);
		for (Fragment fragment : main.getFragmentManager().getFragments()) {
			if (fragment instanceof Fragment_video) {
				// Detach then attach in a single commitNow drops the fragment's view and builds a
				// new one synchronously, so the lookup below finds the rebuilt view.
				main.getFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
			}
		}
		Screens.shown(main, Fragment_video.class).findViewById(R.id.pre).performClick();
		// Runs the main-looper tasks that are due within 100 ms of the paused clock, including the
		// ones the click posted.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Screens.await(() -> players.get(0).isPlaying());
	}

	@Test
	public void hiddenThenDestroyedAtOnceLeavesTheReleasedPlayerAlone() {
		ActivityController<WeatherTvUIActivity> screen = Robolectric.buildActivity(WeatherTvUIActivity.class).setup();
		WeatherTvUIActivity main = screen.get();
		Screens.await(() -> Screens.text(main, R.id.updatetime).length() > 0);
		// With EMULATE, a call made on this player in a state that does not allow it goes through
		// the shadow's error path, as it would on a device, instead of being ignored.
		shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		videoTab(main);
		main.findViewById(R.id.button1).performClick();
		// The chain runs pause, stop and destroy with no looper run in between, so tasks queued
		// when the tab was hidden only run after destroy.
		screen.pause().stop().destroy();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}
}
