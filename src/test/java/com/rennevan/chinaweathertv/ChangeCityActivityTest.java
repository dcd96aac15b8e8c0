/*
 * Drives the city manager screen in the TV configuration. It covers adding hot cities up to six
 * without duplicates, deleting while keeping one, searching by typing, by button and by voice, the
 * Back result, the background fallback, and cursor closing. setUp opens the screen through Screens
 * and waits for the hot-city adapter, so every test starts with 8 hot cities and 3 saved cities.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.sqlite.DBOperation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class ChangeCityActivityTest {
	private ChangeCityActivity screen;
	private GridView hotCities;
	private GridView myCities;
	private ListView found;
	private EditText input;

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		screen = Screens.open(ChangeCityActivity.class, null);
		hotCities = (GridView) screen.findViewById(R.id.gridView);
		myCities = (GridView) screen.findViewById(R.id.gridView2);
		found = (ListView) screen.findViewById(R.id.search_city_list);
		input = (EditText) screen.findViewById(R.id.editText1);
		Screens.await(() -> hotCities.getAdapter() != null);
	}

	/**
	 * The voice test sets speech.utterance; clearing it keeps that value out of later tests.
	 */
	@After
	public void tearDown() {
		System.clearProperty("speech.utterance");
	}

	private void clickHotCity(int position) {
		// No view and id 0 are passed; only the position matters for the click.
		hotCities.performItemClick(null, position, 0);
	}

	private String myCity(int position) {
		// Builds the row view from the adapter to read the city text it shows.
		View item = myCities.getAdapter().getView(position, null, myCities);
		return ((TextView) item.findViewById(R.id.text)).getText().toString();
	}

	private void awaitFound(String city) {
		// Waits until the result list is visible, non-empty, and shows the expected city in its
		// first row.
		Screens.await(() -> found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() > 0
				&& city.equals(((TextView) found.getAdapter().getView(0, null, found).findViewById(R.id.cityname)).getText().toString()));
	}

	@Test
	public void hotCitiesAddUpToSixWithoutDuplicates() {
		assertEquals(8, hotCities.getAdapter().getCount());
		assertEquals(3, myCities.getAdapter().getCount());

		// Hot city 2 is not yet saved, so it is appended as the fourth city, 天津. Hot city 0 is
		// already saved and is refused with a toast.
		clickHotCity(2);
		assertEquals(4, myCities.getAdapter().getCount());
		assertEquals("天津", myCity(3));

		clickHotCity(0);
		assertEquals(screen.getString(R.string.city_already_added), ShadowToast.getTextOfLatestToast());
		assertEquals(4, myCities.getAdapter().getCount());

		// These two additions reach the limit of six, so a seventh is refused with city_full.
		clickHotCity(3);
		clickHotCity(5);
		assertEquals(6, myCities.getAdapter().getCount());
		clickHotCity(6);
		assertEquals(screen.getString(R.string.city_full), ShadowToast.getTextOfLatestToast());
		assertEquals(6, myCities.getAdapter().getCount());
	}

	@Test
	public void deletesCitiesButKeepsTheLastOne() {
		// The first row is deleted twice, leaving only 广州; deleting that last city is refused with
		// notdelet.
		myCities.getAdapter().getView(0, null, myCities).findViewById(R.id.imageView1).performClick();
		myCities.getAdapter().getView(0, null, myCities).findViewById(R.id.imageView1).performClick();
		assertEquals(1, myCities.getAdapter().getCount());
		assertEquals("广州", myCity(0));

		myCities.getAdapter().getView(0, null, myCities).findViewById(R.id.imageView1).performClick();
		assertEquals(screen.getString(R.string.notdelet), ShadowToast.getTextOfLatestToast());
		assertEquals(1, myCities.getAdapter().getCount());
	}

	@Test
	public void searchesWhileTypingAndByTheButtonThenAddsTheFoundCity() {
		input.setText("chong");
		awaitFound("重庆");

		// Back first only closes the list; the search button opens it again
		Screens.press(screen, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, found.getVisibility());
		screen.findViewById(R.id.search).performClick();
		awaitFound("重庆");

		found.performItemClick(null, 0, 0);
		// Choosing a found city clears the input and appends the city as the fourth entry.
		assertEquals("", input.getText().toString());
		assertEquals(4, myCities.getAdapter().getCount());
		assertEquals("重庆", myCity(3));
	}

	@Test
	public void voiceSearchFillsTheInput() {
		// The speech.utterance property supplies the spoken text. Idling lets it reach the input
		// before the search runs.
		System.setProperty("speech.utterance", "长沙");
		View voice = screen.findViewById(R.id.voice);
		assertTrue(voice.isEnabled());
		voice.performClick();
		Screens.idle();
		assertEquals("长沙", input.getText().toString());
		awaitFound("长沙");
	}

	@Test
	public void backReturnsTheResultThatReloadsTheCityList() {
		Screens.press(screen, KeyEvent.KEYCODE_BACK);
		assertTrue(screen.isFinishing());
		// The result code is what the caller uses to reload its city list.
		assertEquals(ChangeCityActivity.CITYMANAGER_RESULTCODE, shadowOf(screen).getResultCode());
	}

	@Test
	public void aBackgroundThatDoesNotDecodeLeavesTheBundledOne() {
		// an xml drawable: the image decoder answers null for it, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// The background is set to a drawable that does not decode, yet the screen still shows a
		// BitmapDrawable.
		ChinaWeatherTV.getApplicationInstance().setBgId(R.drawable.welcome_bg);
		ChangeCityActivity again = Screens.open(ChangeCityActivity.class, null);
		assertTrue(again.findViewById(R.id.main).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void readingTheSavedCitiesLeavesNoCursorOpen() {
		DBOperation cities = DBOperation.getInstance(screen);
		// The close guard is reset right before the reads, so zero errors afterwards means every
		// cursor these three queries opened was closed.
		ShadowCloseGuard.reset();
		assertEquals(3, cities.getcity().size());
		assertEquals(3, cities.getcitycount());
		assertEquals(1, cities.getcitycount("101010100"));
		assertEquals(0, ShadowCloseGuard.getErrors().size());
	}
}
