/*
 * Covers the news tab of the main screen, opened with button4. It checks the three-row list, the
 * preview image following the selected row, an article opened by a click and left with Back, and
 * what happens on failures. Three tests swap a handler with StandIns.handle, which returns the
 * handler it replaced. Each wraps or delays that handler, then puts it back in finally so later
 * tests get the usual answers.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.rennevan.chinaweathertv.fragment.Fragment_AirInformation;
import com.rennevan.chinaweathertv.fragment.Fragment_ConsultContent;
import com.sun.net.httpserver.HttpHandler;

import cn.com.dallanor.http.AsyncClient;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class FragmentAirInformationTest {

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void theListShowsTheSelectedItemsImageAndOpensItsArticleUntilBack() {
		WeatherTvUIActivity main = Screens.mainScreen();
		main.findViewById(R.id.button4).performClick();
		View tab = Screens.shown(main, Fragment_AirInformation.class);
		ListView list = (ListView) tab.findViewById(R.id.listView1);
		Screens.await(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());

		ImageView image = (ImageView) tab.findViewById(R.id.imageView4);
		// the newest articles first: the images of page 1 are 2.png, 1.png, 2.png
		list.requestFocus();
		Screens.await(() -> image.getDrawable() instanceof BitmapDrawable);
		// The first row's image is checked by its top-left pixel; after DPAD_DOWN, the test waits
		// for the second row's colour.
		assertEquals(Color.rgb(0x3c, 0xa0, 0x5a), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
		Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
		Screens.await(() -> ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(0x2e, 0x7d, 0xc4));

		// Clicking row 1 opens its article, whose HTML arrives through loadDataWithBaseURL.
		shadowOf(list).performItemClick(1);
		View article = Screens.shown(main, Fragment_ConsultContent.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) article.findViewById(R.id.context));
		Screens.await(() -> web.getLastLoadDataWithBaseURL() != null);
		String html = web.getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<h2>华北黄淮高温持续 午后尽量减少户外活动</h2><h5>2014年07月03日  　 08:15</h5>"));
		assertTrue(html.contains("华北、黄淮等地高温天气持续"));

		// Back returns to the same tab view and does not finish the activity.
		Screens.press(main, KeyEvent.KEYCODE_BACK);
		assertEquals(tab, Screens.shown(main, Fragment_AirInformation.class));
		assertFalse(main.isFinishing());
	}

	@Test
	public void anImageComingLateForTheRowLeftDoesNotReplaceTheSelectedRowsImage() throws Exception {
		// An array lets the lambda call the replaced handler, which is stored only after handle()
		// returns.
		HttpHandler[] images = new HttpHandler[1];
		images[0] = StandIns.handle("data.dallanor.com.cn", "/adinews/images/", exchange -> {
			// Only 2.png is delayed by a second. The first row's image therefore arrives after the
			// selection has already moved to the second row.
			if (exchange.getRequestURI().getPath().endsWith("/2.png")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
			images[0].handle(exchange);
		});
		try {
			WeatherTvUIActivity main = Screens.mainScreen();
			main.findViewById(R.id.button4).performClick();
			View tab = Screens.shown(main, Fragment_AirInformation.class);
			ListView list = (ListView) tab.findViewById(R.id.listView1);
			Screens.await(() -> list.getAdapter() != null);
			list.requestFocus();
			Screens.press(main, KeyEvent.KEYCODE_DPAD_DOWN);
			// The two seconds give the late image time to arrive, and idling runs its callback,
			// which must not replace the selected row's image.
			Thread.sleep(2000);
			Screens.idle();
			ImageView image = (ImageView) tab.findViewById(R.id.imageView4);
			assertEquals(Color.rgb(0x2e, 0x7d, 0xc4), ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
		} finally {
			StandIns.handle("data.dallanor.com.cn", "/adinews/images/", images[0]);
		}
	}

	@Test
	public void aFailedLoadLeavesTheListEmptyAndTheDefaultImage() throws Exception {
		AtomicBoolean asked = new AtomicBoolean();
		// Every news path answers 503 and records that a request came in.
		HttpHandler news = StandIns.handle("data.dallanor.com.cn", "/adinews/", exchange -> {
			StandIns.answer(exchange, 503, "down");
			asked.set(true);
		});
		try {
			WeatherTvUIActivity main = Screens.mainScreen();
			main.findViewById(R.id.button4).performClick();
			View tab = Screens.shown(main, Fragment_AirInformation.class);
			// the failure is on the main looper once no request of the SDK is still running
			Screens.await(() -> asked.get() && Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
					.noneMatch(frame -> frame.getClassName().startsWith(AsyncClient.class.getName())));
			// Once no SDK request is running, idling runs the failure, which leaves no adapter, an
			// unfocusable list and the default image.
			Screens.idle();
			ListView list = (ListView) tab.findViewById(R.id.listView1);
			assertNull(list.getAdapter());
			assertFalse(list.isFocusable());
			ImageView image = (ImageView) tab.findViewById(R.id.imageView4);
			assertEquals(R.drawable.news_default, shadowOf(image.getDrawable()).getCreatedFromResId());
		} finally {
			StandIns.handle("data.dallanor.com.cn", "/adinews/", news);
		}
	}

	@Test
	public void aFailedArticleEndsItsLoading() throws Exception {
		HttpHandler[] news = new HttpHandler[1];
		// Only a path ending in /news/1.html reaches the usual handler, and every other path gets
		// 503. The list still loads, so the article request is among those that fail.
		news[0] = StandIns.handle("data.dallanor.com.cn", "/adinews/", exchange -> {
			if (exchange.getRequestURI().getPath().endsWith("/news/1.html")) {
				news[0].handle(exchange);
			} else {
				StandIns.answer(exchange, 503, "down");
			}
		});
		try {
			WeatherTvUIActivity main = Screens.mainScreen();
			main.findViewById(R.id.button4).performClick();
			ListView list = (ListView) Screens.shown(main, Fragment_AirInformation.class).findViewById(R.id.listView1);
			Screens.await(() -> list.getAdapter() != null);
			shadowOf(list).performItemClick(1);
			Screens.shown(main, Fragment_ConsultContent.class);
			// The progress view shows while the article loads, and the failure must hide it again.
			assertEquals(View.VISIBLE, main.findViewById(R.id.progress).getVisibility());
			Screens.await(() -> main.findViewById(R.id.progress).getVisibility() == View.GONE);
		} finally {
			StandIns.handle("data.dallanor.com.cn", "/adinews/", news[0]);
		}
	}
}
