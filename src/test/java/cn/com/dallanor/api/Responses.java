/*
 * Each onComplete overload stores its argument as content and sets done, while onError stores the
 * error and its text. A test passes this handler to an SDK call and then calls await(), which
 * idles the main looper until done holds. content() then casts the stored answer to whatever type
 * the caller expects, or fails on an error.
 */
package cn.com.dallanor.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.com.dallanor.beans.Weather;
import cn.com.dallanor.beans.WeatherMedia;
import cn.com.dallanor.listener.AsyncResponseHandler;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;

/** Records the answer of one SDK call; await() runs the main looper until it comes. */
public class Responses extends AsyncResponseHandler {
	Object content;
	public Throwable error;
	public String errorContent;
	private boolean done;

	@Override
	public void onComplete(String content) { finish(content); }

	@Override
	public void onComplete(JSONObject content) { finish(content); }

	@Override
	public void onComplete(JSONArray content) { finish(content); }

	@Override
	public void onComplete(Weather content) { finish(content); }

	@Override
	public void onComplete(List<Weather> content) { finish(content); }

	@Override
	public void onComplete(WeatherMedia content) { finish(content); }

	@Override
	public void onError(Throwable error, String content) {
		this.error = error;
		this.errorContent = content;
		done = true;
	}

	private void finish(Object content) {
		this.content = content;
		done = true;
	}

	public Responses await() throws InterruptedException {
		idleUntil(() -> done);
		return this;
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Each round idles the looper, then sleeps 10 ms so work on other threads can post its
		// result. After 10 s the assertion fails with "no answer".
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no answer", done.getAsBoolean());
	}

	@SuppressWarnings("unchecked")
	public <T> T content() {
		// An error takes precedence: the test fails with the error as the cause and its text in
		// the message.
		if (error != null) {
			throw new AssertionError("onError: " + errorContent, error);
		}
		// Unchecked cast, so a wrong T shows up as a ClassCastException where the caller uses the
		// result.
		return (T) content;
	}
}
