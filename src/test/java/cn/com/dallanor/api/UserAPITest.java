/*
 * Drives UserAPI against StandIns. It covers registration, login, profile and e-mail updates,
 * password change and logout, and login expiry. It also covers city booking, which is kept only
 * when the service accepts it; portrait upload, serving and replacement by a local one; and
 * third-party login that needs a saved Sina Weibo token. login() registers first and ignores that
 * result, so a test can log in with a name already registered.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import cn.com.dallanor.sns.util.AuthUtil;
import cn.com.dallanor.util.LoginUtil;
import cn.com.dallanor.util.StatisticUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UserAPITest {
	private Context context;

	@Before
	public void startStandIns() {
		StandIns.start();
		context = RuntimeEnvironment.getApplication();
	}

	/** Registers name (once per run) and logs in; the login's result. */
	private JSONObject login(String name, String password) throws Exception {
		Responses register = new Responses();
		UserAPI.register(context, name, password, "13800000000", name + "@example.com", register);
		// The result is not checked, so a repeated registration of an existing name does not stop
		// the login.
		register.await();
		Responses login = new Responses();
		UserAPI.login(context, name, password, login);
		// content() fails the test if the login reported an error.
		return login.await().content();
	}

	private JSONObject call(Responses responses) throws Exception {
		return responses.await().content();
	}

	@Test
	public void registeredUserManagesAccountAndLogsOut() throws Exception {
		Responses register = new Responses();
		UserAPI.register(context, "lin", "secret", "13800000000", "lin@example.com", register);
		// The status is nested under "result" in this answer.
		assertEquals("success", call(register).getJSONObject("result").getString("status"));
		Responses again = new Responses();
		// The same name with another password must be refused.
		UserAPI.register(context, "lin", "other", "", "", again);
		assertEquals("failure", call(again).getJSONObject("result").getString("status"));

		assertEquals("success", login("lin", "secret").getString("status"));
		assertEquals("lin", LoginUtil.getUserName(context));
		// A fresh login must not be expired.
		assertFalse(UserAPI.isExpired(context));

		Responses update = new Responses();
		// A Chinese nickname checks that non-ASCII text survives the round trip.
		UserAPI.updateUserInfo(context, new JSONObject().put("nickName", "小林"), update);
		call(update);
		Responses email = new Responses();
		UserAPI.bindingEmail(context, "lin@example.org", email);
		call(email);
		Responses info = new Responses();
		UserAPI.getUserInfo(context, info);
		JSONObject user = call(info).getJSONObject("result").getJSONObject("data");
		assertEquals("小林", user.getString("nickName"));
		assertEquals("lin@example.org", user.getString("email"));

		Responses change = new Responses();
		UserAPI.changePassword(context, "secret", "newer", change);
		assertEquals("success", call(change).getJSONObject("result").getString("status"));
		UserAPI.logout(context);
		// After the password change the old password fails, even though login() retries
		// registration first.
		assertEquals("failure", login("lin", "secret").getString("status"));
		// After logout and a failed login, no user id is saved and the login counts as expired.
		assertEquals("", LoginUtil.getUID(context));
		assertTrue(UserAPI.isExpired(context));
		assertEquals("success", login("lin", "newer").getString("status"));
	}

	@Test
	public void expiredLoginIsExpired() throws Exception {
		login("zhao", "pw");
		String token = LoginUtil.getAccessToken(context);
		// Saves the verification again with the same token and uid but the past date given here,
		// after which isExpired must hold.
		LoginUtil.saveVerification(context, token, "zhao", "zhao", LoginUtil.getUID(context), null, "", 0, "2000-01-01", "ChinaWeather");
		assertTrue(UserAPI.isExpired(context));
	}

	@Test
	public void bookedCitiesAreKeptOnlyWhenTheServiceAccepts() throws Exception {
		JSONArray cities = new JSONArray().put("101010100").put("101020100");
		Responses refused = new Responses();
		// Not logged in, so the service refuses and nothing is stored locally.
		UserAPI.bookCity(context, cities, refused);
		assertEquals("FAILURE", call(refused).getString("status"));
		assertTrue(StatisticUtil.getBookedCityId(context).isEmpty());

		login("sun", "pw");
		Responses book = new Responses();
		UserAPI.bookCity(context, cities, book);
		call(book);
		// Once the service accepts, both ids are kept; unbooking one leaves only the other.
		assertEquals(2, StatisticUtil.getBookedCityId(context).size());
		Responses unbook = new Responses();
		UserAPI.unBookCity(context, new JSONArray().put("101010100"), unbook);
		call(unbook);
		assertEquals("[101020100]", StatisticUtil.getBookedCityId(context).toString());

		Responses index = new Responses();
		UserAPI.bookIndex(context, new JSONArray().put("ct"), index);
		// The answer's data echoes the indexes that were booked.
		assertEquals("[\"ct\"]", call(index).getJSONArray("data").toString());
	}

	@Test
	public void uploadedPortraitIsServedAndALocalOneReplacesIt() throws Exception {
		login("zhou", "pw");
		File image = File.createTempFile("portrait", ".png");
		// Seven known bytes that the link from getPortrait must serve back unchanged.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(image.toPath(), bytes);
		Responses upload = new Responses();
		UserAPI.uploadPortrait(context, image, "png", upload);
		assertEquals("1", call(upload).getString("result"));

		Responses query = new Responses();
		UserAPI.getPortrait(context, null, query);
		String url = call(query).getString("imageName");
		// The link may be on any of three numbered hosts, so the test matches a pattern instead of
		// one URL.
		assertTrue(url, url.matches("http://space0[123]\\.account-host\\.example/portrait/.*\\.png"));
		InputStream in = new URL(url).openStream();
		assertArrayEquals(bytes, in.readAllBytes());
		in.close();

		Responses local = new Responses();
		// Replaces the uploaded portrait with the local one tagged "sun"; getPortrait then reports
		// mode "local".
		UserAPI.uploadLocalPortrait(context, "sun", local);
		call(local);
		Responses again = new Responses();
		UserAPI.getPortrait(context, "", again);
		JSONObject portrait = call(again);
		assertEquals("local", portrait.getString("mode"));
		assertEquals("sun", portrait.getString("imageTag"));
	}

	@Test
	public void portraitUploadWithoutItsFileFails() throws Exception {
		Responses upload = new Responses();
		// A file that does not exist must reach onError as FileNotFoundException.
		UserAPI.uploadPortrait(context, new File("/no/such/portrait.png"), "png", upload);
		// await() is used alone here because content() would throw on the error.
		upload.await();
		assertTrue(upload.error instanceof FileNotFoundException);
	}

	@Test
	public void thirdPartyLoginNeedsTheBoundWeiboAccount() throws Exception {
		Responses unbound = new Responses();
		// With no saved token the call fails through onError with "need oauth".
		UserAPI.thirdPartyLogin(context, 2, unbound);
		assertEquals("need oauth", unbound.await().errorContent);

		Bundle token = new Bundle();
		token.putString("access_token", "t");
		token.putString("expires_in", "3600");
		token.putString("uid", "5001");
		// A saved token with a uid lets the same call succeed and sets the user type to
		// "SinaWeibo".
		AuthUtil.saveSinaToken(context, token);
		Responses login = new Responses();
		UserAPI.thirdPartyLogin(context, 2, login);
		assertEquals("success", call(login).getString("status"));
		assertEquals("SinaWeibo", LoginUtil.getUserType(context));
		assertFalse(UserAPI.isExpired(context));
	}
}
