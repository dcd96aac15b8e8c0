/*
 * Drives video playback through Robolectric's media player shadow: the video tab's inline player,
 * the list screen started from a thumbnail, a channel that hides video, playback after a pause and
 * resume, and a burst of list taps. The shared players list, filled by Screens.videos in creation
 * order, is how each test reaches the players the app makes; the list screen's player is taken as
 * the last one created. Playback work runs partly off the main thread, so each check idles the
 * looper and then polls with Screens.await.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennevan.chinaweathertv.fragment.Fragment_video;
import com.rennevan.chinaweathertv.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class PlayingListActivityTest {
	/**
	 * Every MediaPlayer the app creates, in creation order, as recorded by the create listener
	 * that Screens.videos installs in setUp.
	 */
	private List<MediaPlayer> players;
	/**
	 * The handler in place before the test, kept so tearDown can put it back after
	 * quickTapsPlayTheLastVideoTapped replaces it.
	 */
	private final Thread.UncaughtExceptionHandler uncaught = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		players = Screens.videos();
	}

	@After
	public void tearDown() {
		Thread.setDefaultUncaughtExceptionHandler(uncaught);
	}

	@Test
	public void theTabPlaysItsVideoAndAThumbnailOpensTheListToPlayFrom() {
		WeatherTvUIActivity main = Screens.mainScreen();
		main.findViewById(R.id.button3).performClick();
		View tab = Screens.shown(main, Fragment_video.class);
		MediaPlayer inline = players.get(0);
		ImageView pre = (ImageView) tab.findViewById(R.id.pre);

		pre.performClick();
		// Advancing the main looper's clock by 100 ms lets delayed playback steps run before
		// polling starts.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Screens.await(() -> inline.isPlaying());
		assertEquals(DataSource.toDataSource(ConstantUtil.video_item_url1), shadowOf(inline).getDataSource());
		pre.performClick();
		assertFalse(inline.isPlaying());

		tab.findViewById(R.id.imageView2).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The first thumbnail sends order 1, and the list screen then starts on video_item_url4.
		assertEquals(1, next.getIntExtra("order", -1));
		PlayingListActivity list = Screens.open(PlayingListActivity.class, next);
		MediaPlayer player = players.get(players.size() - 1);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Screens.await(() -> player.isPlaying());
		assertEquals(DataSource.toDataSource(ConstantUtil.video_item_url4), shadowOf(player).getDataSource());
		// Each video was registered as 95000 ms long, which formats as 01:35; two more seconds of
		// looper time move the progress text to 00:01.
		assertEquals("01:35", Screens.text(list, R.id.allprogress));
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("00:01", Screens.text(list, R.id.progress));

		ListView videos = (ListView) list.findViewById(R.id.listView1);
		assertEquals(5, videos.getAdapter().getCount());
		// List position 2 plays video_item_url5, and the wait holds until that source is both set
		// and playing.
		shadowOf(videos).performItemClick(2);
		Screens.await(() -> player.isPlaying() && shadowOf(player).getDataSource().equals(DataSource.toDataSource(ConstantUtil.video_item_url5)));

		list.findViewById(R.id.pre).performClick();
		assertFalse(player.isPlaying());
		// After a pause the play icon imageView2 shows; tapping fullcontext then hides the list
		// layout linearLayout1.
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageView2).getVisibility());
		list.findViewById(R.id.fullcontext).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.linearLayout1).getVisibility());
	}

	@Test
	public void channelsWithoutVideoHideItOnTheMainAndWarningScreens() {
		// Sets a channel for which the app hides video, before the main screen reads the channel.
		Screens.channel("BesTV");
		WeatherTvUIActivity main = Screens.mainScreen();
		assertEquals(View.GONE, main.findViewById(R.id.video_layout).getVisibility());

		main.findViewById(R.id.warnlayout).performClick();
		WarningActivity warning = Screens.open(WarningActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals(View.GONE, warning.findViewById(R.id.weaning_videoView).getVisibility());
	}

	@Test
	public void playGoesOnAfterTheScreenWasLeft() {
		// Order 0 opens the list screen directly, without going through the main screen.
		ActivityController<PlayingListActivity> screen = Robolectric.buildActivity(PlayingListActivity.class, new Intent().putExtra("order", 0)).setup();
		MediaPlayer player = players.get(players.size() - 1);
		// EMULATE makes a call in the wrong player state move the player to its error state
		// instead of throwing, so a bad state after pause and resume shows up as the playing check
		// failing.
		shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Screens.await(() -> player.isPlaying());
		screen.pause().resume();
		screen.get().findViewById(R.id.pre).performClick();
		assertTrue(player.isPlaying());
	}

	@Test
	public void quickTapsPlayTheLastVideoTapped() throws InterruptedException {
		List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
		// Uncaught exceptions from any thread, including playback work off the main thread, are
		// collected instead of ending the run; the list must stay empty.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		PlayingListActivity list = Screens.open(PlayingListActivity.class, new Intent().putExtra("order", 0));
		MediaPlayer player = players.get(players.size() - 1);
		shadowOf(player).setInvalidStateBehavior(InvalidStateBehavior.EMULATE);
		ListView videos = (ListView) list.findViewById(R.id.listView1);
		// Ten taps cycle positions 0 to 4 twice before the final tap on position 2, whose video
		// must be the one that ends up playing.
		for (int i = 0; i < 10; i++) {
			shadowOf(videos).performItemClick(i % 5);
		}
		shadowOf(videos).performItemClick(2);
		// The real sleep gives work started by the earlier taps on other threads time to finish
		// before the check.
		Thread.sleep(1000);
		Screens.await(() -> player.isPlaying());
		assertEquals(DataSource.toDataSource(ConstantUtil.video_item_url5), shadowOf(player).getDataSource());
		assertEquals(new ArrayList<Throwable>(), crashes);
	}
}
