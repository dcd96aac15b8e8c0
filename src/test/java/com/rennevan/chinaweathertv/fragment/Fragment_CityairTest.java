/*
 * Checks the city pages of the main screen's flipper and the city list beside it. setUp opens the
 * main screen with the first city's weather. shown reads a text view from the page now displayed,
 * and flip clicks an arrow and idles the looper so the flipper and panel update before reading.
 * The four pages run current weather, forecast, air quality, then restriction and indices, and the
 * arrows wrap in both directions.
 */
package com.rennevan.chinaweathertv.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.ChangeCityActivity;
import com.rennevan.chinaweathertv.ChinaWeatherTV;
import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.Screens;
import com.rennevan.chinaweathertv.WeatherTvUIActivity;
import com.rennevan.chinaweathertv.sqlite.DBOperation;
import com.rennevan.chinaweathertv.widget.MyViewFlipper;
import com.rennevan.chinaweathertv.widget.PanelDonal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class Fragment_CityairTest {
	private WeatherTvUIActivity main;
	private MyViewFlipper pages;

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		main = Screens.mainScreen();
		pages = (MyViewFlipper) main.findViewById(R.id.viewFlipper1);
	}

	/**
	 * Reads from the current page only, since several pages reuse ids such as textView3.
	 */
	private String shown(int id) {
		return ((TextView) pages.getCurrentView().findViewById(id)).getText().toString();
	}

	private void flip(int button) {
		main.findViewById(button).performClick();
		Screens.idle();
	}

	@Test
	public void fourPagesOfTheCityFlippedByTheArrows() {
		assertEquals("29°", shown(R.id.textView3));
		assertEquals("湿度　62%", shown(R.id.textView6));
		assertEquals("南风   3-4级", shown(R.id.textView7));
		assertTrue(shown(R.id.textView8).startsWith("今天：32 °C ~23 °C， 雷阵雨转多云"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.menshow_imageView).getVisibility());

		// The next arrow also moves the panel's sheet and hides the menshow image, which is shown
		// only on the first page.
		flip(R.id.button6);
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(1, ((PanelDonal) main.findViewById(R.id.paneldonal)).getSheet());
		assertEquals(View.GONE, main.findViewById(R.id.menshow_imageView).getVisibility());
		assertEquals(main.getString(R.string.todayss), shown(R.id.week1));
		assertEquals("微风", shown(R.id.weed1));

		flip(R.id.button6);
		assertEquals("北京空气质量指数", shown(R.id.textView1));
		assertEquals("58", shown(R.id.aqi_valueText));
		assertEquals("良", shown(R.id.level));
		assertEquals("PM2.5 :  41μg/m³", shown(R.id.textView10));
		// the advice for an AQI of 58, from the asset database
		assertEquals("极少数异常敏感人群应减少户外活动。", shown(R.id.textView13));

		flip(R.id.button6);
		// 北京 has a driving restriction today: tail numbers 1 and 6, then five indices
		assertEquals("1", shown(R.id.textView3));
		assertEquals("6", shown(R.id.textView4));
		assertEquals(View.GONE, pages.getCurrentView().findViewById(R.id.relativeLayout1_1).getVisibility());
		assertEquals("穿衣", shown(R.id.textView7));
		assertEquals("炎热", shown(R.id.textView8));

		flip(R.id.button6);
		assertEquals(0, pages.getDisplayedChild());
		// From page 0 the previous arrow wraps to the last page, 3.
		flip(R.id.button5);
		assertEquals(3, pages.getDisplayedChild());
	}

	@Test
	public void choosingAnotherCityShowsItsWeather() {
		ListView cities = (ListView) main.findViewById(R.id.listView1);
		// Row 1 is the second saved city; the wait ends when its temperature shows, since the
		// request finishes off the main thread.
		cities.performItemClick(cities.getChildAt(1), 1, 0);
		Screens.await(() -> "35°".equals(shown(R.id.textView3)));
		assertEquals("101020100", ChinaWeatherTV.getApplicationInstance().getCityid());
		// 上海: sunny, light wind; no driving restriction, so six indices from 旅游
		assertEquals(R.drawable.sunny_bg, ChinaWeatherTV.getApplicationInstance().getBgId());
		// Jumping straight to page 3 shows relativeLayout1_1, which is visible when there is no
		// restriction.
		pages.setDisplayedChild(3);
		assertEquals(View.VISIBLE, pages.getCurrentView().findViewById(R.id.relativeLayout1_1).getVisibility());
		assertEquals("旅游", shown(R.id.textView5));
		assertTrue(Screens.text(main, R.id.warn_text).startsWith("上海市"));
	}

	@Test
	public void theAddRowOpensChangeCityWhoseResultReloadsTheList() {
		ListView cities = (ListView) main.findViewById(R.id.listView1);
		// Row 3 comes after the three saved cities, so it is the add row.
		cities.performItemClick(cities.getChildAt(3), 3, 0);
		Intent changeCity = shadowOf(main).getNextStartedActivity();
		assertEquals(ChangeCityActivity.class.getName(), changeCity.getComponent().getClassName());

		// The city is saved directly before the result is delivered. The reload then lists four
		// cities plus the add row, and the current city stays the first.
		DBOperation.getInstance(main).addcity("101030100", "天津");
		shadowOf(main).receiveResult(changeCity, ChangeCityActivity.CITYMANAGER_RESULTCODE, null);
		Screens.idle();
		assertEquals(5, cities.getAdapter().getCount());
		assertEquals("101010100", ChinaWeatherTV.getApplicationInstance().getCityid());
	}
}
