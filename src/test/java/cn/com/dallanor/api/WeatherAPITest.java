/*
 * Checks the weather calls end to end: authorisation before a request, weather for one or several
 * cities, media, hot cities, search, news, almanac, history and geolocation. It also checks the
 * code decoders that read the asset database, and how failures reach onFailure. Each test starts
 * in startStandIns, which calls StandIns.start() and takes the Robolectric application as context.
 * Asynchronous calls report to a Responses object, and its await() is read before any assertion.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import cn.com.dallanor.beans.Weather;
import cn.com.dallanor.beans.WeatherMedia;
import cn.com.dallanor.http.AsyncClient;
import cn.com.dallanor.http.JsonHttpResponseHandler;
import cn.com.dallanor.util.AuthorizeUtil;
import cn.com.dallanor.util.UserIdUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.HttpResponseException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class WeatherAPITest {
	/**
	 * Replaced before each test, so every test uses the current Robolectric application.
	 */
	private Context context;

	@Before
	public void startStandIns() {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	@Test
	public void weatherOfACityAuthorisesFirstWhenExpired() throws Exception {
		// Fresh preferences hold no authorisation, so it starts expired; getWeather2 has to
		// authorise first, and afterwards isExpires is false.
		assertTrue(AuthorizeUtil.isExpires(context));
		Responses call = new Responses();
		WeatherAPI.getWeather2(context, "101010100", "zh_cn", call);
		Weather weather = call.await().content();
		assertFalse(AuthorizeUtil.isExpires(context));
		// l1 holds '|'-separated values, and the greedy replaceFirst drops everything up to the
		// last '|'; for example "a|b|29" becomes "29".
		assertEquals("29", weather.getWeatherFactInfo().getString("l1").replaceFirst(".*\\|", ""));
		assertEquals(7, weather.getWeatherForecastInfo(0).length());
		assertEquals("32", weather.getWeatherForecastInfo(1).getJSONObject(0).getString("fc"));
		assertEquals("雷电", weather.getWarningInfo().getJSONObject(0).getString("w5"));
		assertEquals("32", weather.getPastTemperature().getJSONObject(0).getString("pc"));
		// The String array names the index codes to look up, here only "ct", followed by the
		// language.
		JSONObject dressing = weather.getIndexInfo(context, new String[] { "ct" }, "zh_cn").getJSONObject(0);
		assertEquals("穿衣指数", dressing.getString("i2"));
		assertEquals("炎热", dressing.getJSONArray("i4").getJSONObject(0).getString("ib"));
	}

	@Test
	public void weatherOfSeveralCitiesComesInPartsInTheirOrder() throws Exception {
		Responses call = new Responses();
		// The results arrive in the order of the ids passed, so Shanghai is at index 0 and
		// Guangzhou at index 1.
		WeatherAPI.getWeathers(context, Arrays.asList("101020100", "101280101"), "zh_cn", call);
		List<Weather> weathers = call.await().content();
		assertEquals(2, weathers.size());
		assertEquals("上海", weathers.get(0).getCityInfo().getString("c3"));
		assertEquals("广州", weathers.get(1).getCityInfo().getString("c3"));
		assertNull("the older format has no past temperatures", weathers.get(0).getPastTemperature());
	}

	@Test
	public void weatherFromNoTextIsNull() {
		assertNull(Weather.parseWeather((String) null));
	}

	@Test
	public void weatherMediaListsTheCitysVideos() throws Exception {
		Responses call = new Responses();
		WeatherAPI.getWeatherMedia(context, "101010100", "zh_cn", call);
		WeatherMedia media = call.await().content();
		assertTrue(media.toString(), media.toString().contains("xwlb_tv.mp4"));
	}

	@Test
	public void hotCitiesAreIdNameAndEnglishName() throws Exception {
		Responses call = new Responses();
		WeatherAPI.getHotCity(context, call);
		JSONArray hot = call.await().content();
		// Each hot-city entry is an array of id, Chinese name and English name, and there are 8
		// entries.
		assertEquals("[\"101010100\",\"北京\",\"beijing\"]", hot.getJSONArray(0).toString());
		assertEquals(8, hot.length());
	}

	@Test
	public void searchFindsCitiesByAnyConditionAndTownsByTheirLongId() throws Exception {
		Responses byTelCode = new Responses();
		// The same code "021" fills three condition slots, and exactly one city matches.
		WeatherAPI.searchCity(context, null, null, "021", "021", "021", null, 0, 20, byTelCode);
		JSONObject data = byTelCode.await().<JSONObject>content().getJSONObject("data");
		assertEquals(1, data.getInt("total"));
		assertEquals("上海", data.getJSONArray("records").getJSONObject(0).getString("nameZh"));

		Responses byPinyin = new Responses();
		// Two areas match "sh"; a start of 1 skips the first match, so record 0 is the second
		// match.
		WeatherAPI.searchArea(context, null, "sh", null, null, null, null, 1, 20, byPinyin);
		data = byPinyin.await().<JSONObject>content().getJSONObject("data");
		assertEquals("shanghai and shenzhen", 2, data.getInt("total"));
		assertEquals("the second, from start 1", "101280601000", data.getJSONArray("records").getJSONObject(0).getString("areaId"));
	}

	@Test
	public void newsListIsPagedNewestFirstAndAnArticleComesById() throws Exception {
		Responses page1 = new Responses();
		// Page 1 holds 3 of the 4 articles (l2 is the total), newest first, and page 2 holds the
		// remaining 1. The newest n1 then serves as the article id for getNewsContent.
		WeatherAPI.getNewsList(context, "news", "1", page1);
		JSONObject list = page1.await().content();
		assertEquals("4", list.getString("l2"));
		assertEquals(3, list.getJSONArray("l1").length());
		String newest = list.getJSONArray("l1").getJSONObject(0).getString("n1");
		assertEquals("1407040004", newest);

		Responses page2 = new Responses();
		WeatherAPI.getNewsList(context, "news", "2", page2);
		assertEquals(1, page2.await().<JSONObject>content().getJSONArray("l1").length());

		Responses article = new Responses();
		WeatherAPI.getNewsContent(context, "news", newest, article);
		assertTrue(article.await().<JSONObject>content().getString("c6").contains("防雷"));
	}

	@Test
	public void almanacAndHistoryOfADateAndACity() throws Exception {
		Responses almanac = new Responses();
		// Year, month and day are passed as strings.
		WeatherAPI.getAlmanac(context, "2024", "2", "10", almanac);
		JSONObject day = almanac.await().content();
		assertEquals("春节", day.getString("festival"));
		assertEquals("星期六", day.getString("week"));

		Responses history = new Responses();
		WeatherAPI.getHistoryWeather(context, "101010100", "zh_cn", history);
		JSONArray months = history.await().<JSONObject>content().getJSONArray("h");
		// Twelve monthly entries come back; index 6 is the seventh month.
		assertEquals(12, months.length());
		assertEquals(31, months.getJSONObject(6).getInt("h2"));
	}

	@Test
	public void geoFindsTheNearestCityAndGetsAUserId() throws Exception {
		Responses geo = new Responses();
		WeatherAPI.getGeo(context, "121.5", "31.2", geo);
		assertEquals("101020100", geo.await().<JSONObject>content().getJSONObject("geo").getString("id"));
		// getGeo also produces a user id asynchronously, so the test idles until it is non-empty
		// before checking that it is 15 digits.
		Responses.idleUntil(() -> !UserIdUtil.getUserId(context).isEmpty());
		assertTrue(UserIdUtil.getUserId(context).matches("[0-9]{15}"));

		Responses byIp = new Responses();
		WeatherAPI.getGeoByIp(context, byIp);
		assertEquals("101010100", byIp.await().<JSONObject>content().getString("cityId"));
	}

	@Test
	public void codesAreDecodedFromTheAssetDatabase() {
		// A '|'-separated input is decoded code by code and rejoined with '|'. A code with no
		// entry, such as 88 here, gives the text "null" in its place.
		assertEquals("小雨|多云|null", WeatherAPI.parseWeather(context, "07|1|88", "zh_cn"));
		assertEquals("Light rain", WeatherAPI.parseWeather(context, "07", "en"));
		assertEquals("3-4级", WeatherAPI.parseWindForce(context, "1", "zh_cn"));
		assertEquals("西北风", WeatherAPI.parseWindDirection(context, "7", "zh_cn"));
		String warning = WeatherAPI.parseWarning(context, "0902");
		assertTrue(warning, warning.startsWith("6小时内可能发生雷电活动") && warning.contains("|1.政府"));
		// An unknown warning code yields null rather than an empty string.
		assertNull(WeatherAPI.parseWarning(context, "9999"));
		JSONArray aqi = WeatherAPI.parseAQI(context, "50|51");
		assertEquals("优", aqi.optJSONObject(0).optString("level"));
		assertEquals("良", aqi.optJSONObject(1).optString("level"));
	}

	@Test
	public void decodersServeTwoThreadsAtOnce() throws Exception {
		// Both threads append to this list, so it is synchronized.
		List<String> answers = Collections.synchronizedList(new ArrayList<String>());
		Runnable decode = () -> {
			for (int i = 0; i < 200; i++) {
				answers.add(WeatherAPI.parseWeather(context, "00|07", "zh_cn"));
			}
		};
		// This thread and the other decode at the same time. join() makes sure both have finished
		// before the check. 2 × 200 identical answers show that no call received a mixed or wrong
		// result.
		Thread other = new Thread(decode);
		other.start();
		decode.run();
		other.join();
		assertEquals(Collections.nCopies(400, "晴|小雨"), answers);
	}

	@Test
	public void authorisationWithoutAnAppKeyIsRefused() throws Exception {
		// Empties WEATHER_APPKEY in the package's metadata, so authorisation fails with this text
		// in errorContent and the stored expiry stays expired.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.metaData.putString("WEATHER_APPKEY", "");
		Responses call = new Responses();
		WeatherAPI.getWeather(context, "101010100", "zh_cn", call);
		call.await();
		assertEquals("appKey can't be empty", call.errorContent);
		assertTrue(AuthorizeUtil.isExpires(context));
	}

	@Test
	public void httpErrorsAndBodiesThatAreNoJsonReachOnError() throws Exception {
		// A far-future expiration skips authorisation, and the upload value "never-given" is then
		// sent as is. Both the single-city and the multi-city request fail with HTTP 403,
		// delivered as HttpResponseException.
		context.getSharedPreferences("chinaweather.authorize.cache", Context.MODE_PRIVATE).edit()
				.putString("expiration", "2099-01-01 00:00:00").putString("upload", "never-given").commit();
		Responses unauthorised = new Responses();
		WeatherAPI.getWeather(context, "101010100", "zh_cn", unauthorised);
		assertEquals(403, ((HttpResponseException) unauthorised.await().error).getStatusCode());
		Responses several = new Responses();
		WeatherAPI.getWeathers(context, Arrays.asList("101010100", "101020100"), "zh_cn", several);
		assertEquals(403, ((HttpResponseException) several.await().error).getStatusCode());

		// A one-element array lets the anonymous handler store the error it receives.
		final Throwable[] failure = new Throwable[1];
		// A PNG body is fetched through a JSON handler; because it cannot be parsed, onFailure
		// receives a JSONException.
		AsyncClient.get(context, "http://data.dallanor.com.cn/adinews/images/1.png", new JsonHttpResponseHandler(false, false) {
			@Override
			public void onFailure(Throwable error, String content) {
				failure[0] = error;
			}
		});
		// The callback comes later, so the test idles until it has run.
		Responses.idleUntil(() -> failure[0] != null);
		assertTrue(failure[0] instanceof JSONException);
	}
}
