/*
 * Follows a weather warning from the main screen's banner into WarningActivity and on to its
 * video. It also checks a city without a warning and an empty warning list. Screens.videos
 * registers the warning videos too, so the list screen's player, the last one created, can prepare
 * and play.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.entity.WarningInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class WarningActivityTest {
	/**
	 * Players the app creates, in order, as collected by Screens.videos.
	 */
	private List<MediaPlayer> players;

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		players = Screens.videos();
	}

	@Test
	public void theBannerOpensTheWarningWithItsGuideAndVideo() {
		// Beijing, the first city, has a yellow thunder warning (type 09, level 02)
		WeatherTvUIActivity main = Screens.mainScreen();
		ImageView show = (ImageView) main.findViewById(R.id.menshow_imageView);
		Screens.await(() -> show.getDrawable() instanceof BitmapDrawable);
		// The menshow image is awaited until it is a loaded bitmap, which must be 160 pixels high.
		assertEquals(160, ((BitmapDrawable) show.getDrawable()).getBitmap().getHeight());
		View banner = main.findViewById(R.id.warnlayout);
		assertEquals(View.VISIBLE, banner.getVisibility());

		banner.performClick();
		WarningActivity warning = Screens.open(WarningActivity.class, shadowOf(main).getNextStartedActivity());
		TextView title = (TextView) warning.findViewById(R.id.weaning_title);
		assertEquals("黄色雷电预警信号", title.getText().toString());
		// The yellow level appears as text colour #FFD800, the same colour the main banner uses.
		assertEquals(Color.parseColor("#FFD800"), title.getCurrentTextColor());
		ImageView logo = (ImageView) warning.findViewById(R.id.logo);
		assertEquals(R.drawable.alert_ld, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// The warning's level 02 becomes drawable level 2 on alert_ld.
		assertEquals(2, logo.getDrawable().getLevel());
		assertTrue(Screens.text(warning, R.id.context).startsWith("　　北京市北京发布北京市气象台发布雷电黄色预警信号"));
		assertEquals("6小时内可能发生雷电活动，可能会造成雷电灾害事故。\n1.政府及相关部门按照职责做好防雷工作；\n2.密切关注天气，尽量避免户外活动。",
				Screens.text(warning, R.id.parseWarning));

		warning.findViewById(R.id.imageView1_surface).performClick();
		Intent next = shadowOf(warning).getNextStartedActivity();
		// Order -1 marks the single warning video rather than a list position; the address played
		// ends in the warning type 09.
		assertEquals(-1, next.getIntExtra("order", 0));
		PlayingListActivity video = Screens.open(PlayingListActivity.class, next);
		MediaPlayer player = players.get(players.size() - 1);
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Screens.await(() -> player.isPlaying());
		assertEquals(DataSource.toDataSource("http://mobile.dallanor.com.cn/dptq/video/warning/09.mp4"), shadowOf(player).getDataSource());
		// the one video plays full screen: the list is hidden and the button offers to show it
		assertEquals(View.GONE, video.findViewById(R.id.linearLayout1).getVisibility());
		ImageView full = (ImageView) video.findViewById(R.id.fullcontext);
		assertEquals(R.drawable.video_smallscreen_selector, shadowOf(full.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aCityWithoutWarningShowsNoBanner() {
		// this channel starts on Changsha, which has no warning
		Screens.channel("GuoAn_Changsha");
		WeatherTvUIActivity main = Screens.mainScreen();
		// The channel's starting city id has twelve digits, unlike the nine-digit ids of the
		// default cities.
		assertEquals("101250101000", ChinaWeatherTV.getApplicationInstance().getCityid());
		assertEquals(View.GONE, main.findViewById(R.id.warnlayout).getVisibility());
	}

	@Test
	public void anEmptyWarningListOpensTheScreenWithoutAWarning() {
		// An empty warnlist must open the screen without failing, and the title then stays empty.
		WarningActivity warning = Screens.open(WarningActivity.class, new Intent().putExtra("warnlist", new ArrayList<WarningInfo>()));
		assertEquals("", Screens.text(warning, R.id.weaning_title));
	}
}
