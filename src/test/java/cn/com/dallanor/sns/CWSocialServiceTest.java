/*
 * Drives the authorisation flow of four social networks through the CWSocialService singleton,
 * then checks stored tokens, shares, user info, refusal, a missing Internet permission and token
 * expiry. Each bind shows a dialog containing a WebView. authorise() plays the user: it requests
 * the URL the WebView last loaded without following the redirect, and reports the Location target
 * to the WebView's client as a started page. Because authorise() always reads the latest dialog,
 * every bind is authorised before the next one starts.
 */
package cn.com.dallanor.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.dallanor.api.Responses;
import cn.com.dallanor.http.RequestParams;
import cn.com.dallanor.sns.api.QzoneAPI;
import cn.com.dallanor.sns.api.RenrAPI;
import cn.com.dallanor.sns.api.SinaAPI;
import cn.com.dallanor.sns.api.TencAPI;
import cn.com.dallanor.sns.auth.AuthListener;
import cn.com.dallanor.sns.auth.CWSocialService;
import cn.com.dallanor.sns.auth.Oauth2AccessToken;
import cn.com.dallanor.sns.util.AuthUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CWSocialServiceTest {
	/**
	 * Passed as the redirect address to three of the binds; bindRenr takes no callback.
	 */
	private static final String CALLBACK = "http://app.example/callback";
	/**
	 * The tokens are read back from the service through the activity after binding, so binding
	 * stores them beyond the listener call.
	 */
	private final CWSocialService service = CWSocialService.getInstance();
	private Activity activity;

	/** What the caller's listener hears. */
	private static class Heard implements AuthListener {
		/**
		 * Stays null unless onComplete runs, and error stays false unless onError runs, so a test
		 * can tell which path the flow took.
		 */
		Bundle values;
		boolean error;

		public void onComplete(Bundle values) {
			this.values = values;
		}

		public void onError() {
			error = true;
		}
	}

	@Before
	public void startStandIns() {
		StandIns.start();
		// The INTERNET grant comes after the activity is built and before any bind, because
		// bindTenc checks it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// as Android grants at install the permission the manifest asks for
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
	}

	/** Plays the user in the dialog's page: opens it on the stand-in, shows the page where it leads. */
	private static void authorise() throws Exception {
		// Searches the latest dialog's view tree for its WebView.
		WebView page = webView(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		// Without this, the connection would follow the redirect, and the Location header of the
		// first response would be lost.
		connection.setInstanceFollowRedirects(false);
		String redirect = connection.getHeaderField("Location");
		connection.disconnect();
		// Only the start of the page is reported to the client, which is enough for it to see the
		// callback URL and finish the bind.
		shadowOf(page).getWebViewClient().onPageStarted(page, redirect, null);
	}

	/**
	 * Depth-first search returning the first WebView found, or null. The loop condition rechecks
	 * instanceof, so a view that is not a group never enters the loop.
	 */
	private static WebView webView(View view) {
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * One shared listener hears all four binds, so a single error flag covers all of them.
	 */
	private Heard bindAll() throws Exception {
		Heard heard = new Heard();
		service.bindSina(activity, "sina-key", CALLBACK, heard);
		authorise();
		service.bindTenc(activity, "tenc-key", CALLBACK, heard);
		authorise();
		service.bindRenr(activity, "renr-key", heard);
		authorise();
		service.bindQzone(activity, "qzone-key", CALLBACK, "get_simple_userinfo,add_share", heard);
		authorise();
		return heard;
	}

	@Test
	public void theFourNetworksAreBoundAndUnbound() throws Exception {
		assertFalse(bindAll().error);
		assertTrue(service.getSinaToken(activity).isSessionValid());
		assertTrue(service.getSinaToken(activity).getSinaUid().length() > 0);
		assertTrue(service.getTencToken(activity).getTencOpenId().length() > 0);
		assertTrue(service.getRenrToken(activity).isSessionValid());
		assertEquals("qzone-key", service.getQzoneToken(activity).getQzoneAppid());
		// The last dialog is closed once its authorisation completes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		service.unBindSina(activity);
		service.unBindTenc(activity);
		service.unBindRenr(activity);
		service.unBindQzone(activity);
		// After unbinding, every token the service returns is no longer a valid session.
		for (Oauth2AccessToken token : new Oauth2AccessToken[] { service.getSinaToken(activity), service.getTencToken(activity),
				service.getRenrToken(activity), service.getQzoneToken(activity) }) {
			assertFalse(token.isSessionValid());
		}
	}

	@Test
	public void sharesReachTheUserInfoOfEachNetwork() throws Exception {
		bindAll();
		// A small temporary file serves as the picture for the Sina and Tencent shares.
		File picture = File.createTempFile("share", ".jpg");
		Files.write(picture.toPath(), "picture".getBytes("UTF-8"));
		RequestParams sina = new RequestParams();
		sina.put("status", "今天晴");
		sina.put("pic", picture);
		// All four shares are started before any is awaited, so they run concurrently.
		Responses[] shared = { new Responses(), new Responses(), new Responses(), new Responses() };
		SinaAPI.share2Sina(activity, sina, service.getSinaToken(activity), shared[0]);
		RequestParams tenc = new RequestParams();
		tenc.put("content", "今天晴");
		tenc.put("pic", picture);
		TencAPI.share2Tenc(activity, "tenc-key", tenc, service.getTencToken(activity), shared[1]);
		RequestParams qzone = new RequestParams();
		qzone.put("title", "今天晴");
		QzoneAPI.share2Qzone(activity, qzone, service.getQzoneToken(activity), shared[2]);
		RequestParams renr = new RequestParams();
		renr.put("message", "今天晴");
		RenrAPI.share2Renr(activity, renr, service.getRenrToken(activity), shared[3]);
		for (Responses share : shared) {
			share.await().content();
		}

		Responses[] users = { new Responses(), new Responses(), new Responses(), new Responses() };
		SinaAPI.getSinaUserInfo(activity, service.getSinaToken(activity), users[0]);
		TencAPI.getTencUserInfo(activity, "tenc-key", service.getTencToken(activity), users[1]);
		QzoneAPI.getQzoneUserInfo(activity, service.getQzoneToken(activity), users[2]);
		RenrAPI.getRenrUserInfo(activity, service.getRenrToken(activity), users[3]);
		for (Responses user : users) {
			// Each network's user info reports one share, the one posted above.
			assertEquals(1, user.await().<JSONObject>content().getInt("shares"));
		}
	}

	@Test
	public void refusedAuthorisationSavesNoToken() throws Exception {
		Heard heard = new Heard();
		// With an empty key, the flow calls onError, passes no values and saves no token.
		service.bindSina(activity, "", CALLBACK, heard);
		authorise();
		assertTrue(heard.error);
		assertNull(heard.values);
		assertFalse(service.getSinaToken(activity).isSessionValid());
	}

	@Test
	public void withoutInternetPermissionOnlyAnAlertShows() {
		// With INTERNET denied, bindTenc shows only this alert and never calls the listener.
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.INTERNET);
		Heard heard = new Heard();
		service.bindTenc(activity, "tenc-key", CALLBACK, heard);
		assertEquals("Application requires permission to access the Internet",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(heard.error);
	}

	@Test
	public void savedTokensExpireWhenTheirLifetimeHasPassed() throws Exception {
		Bundle values = new Bundle();
		values.putString("access_token", "t");
		// expires_in is a string number of seconds. A lifetime of 1 means that after 1100 ms both
		// the Sina token and the Tencent token read as invalid.
		values.putString("expires_in", "1");
		AuthUtil.saveSinaToken(activity, values);
		AuthUtil.saveTencToken(activity, values);
		assertTrue(service.getSinaToken(activity).isSessionValid());
		assertTrue(service.getTencToken(activity).isSessionValid());
		Thread.sleep(1100);
		assertFalse(service.getSinaToken(activity).isSessionValid());
		assertFalse(service.getTencToken(activity).isSessionValid());
	}
}
