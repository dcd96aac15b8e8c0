/*
 * Checks that the national weather tab and the full-screen activity opened from it load the same
 * page. That page is the national weather address followed by the id 101010100 of the first saved
 * city. The test opens the main screen, switches to the tab, and follows the intent that the tab's
 * image button starts.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.rennevan.chinaweathertv.fragment.Fragment_National_weather;
import com.rennevan.chinaweathertv.utils.AppInfoConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class NationalWeatherActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void theTabShowsTheCitysPageAndItsButtonOpensItFullScreen() {
		WeatherTvUIActivity main = Screens.mainScreen();
		main.findViewById(R.id.button2).performClick();
		// Idling the main looper lets the tab switch and the WebView load run before the shown
		// fragment is looked up.
		Screens.idle();
		String page = AppInfoConstant.National_Weather_url + "101010100";
		View tab = Screens.shown(main, Fragment_National_weather.class);
		assertEquals(page, shadowOf((WebView) tab.findViewById(R.id.webView1)).getLastLoadedUrl());

		tab.findViewById(R.id.imageView6).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NationalWeatherActivity.class.getName(), next.getComponent().getClassName());
		// Building the started intent into a real activity checks that the full-screen screen
		// itself loads the page, and not just the tab.
		NationalWeatherActivity national = Screens.open(NationalWeatherActivity.class, next);
		assertEquals(page, shadowOf((WebView) national.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
