package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.iflytek.cloud.SpeechUtility;

@RunWith(RobolectricTestRunner.class)
public class ChinaWeatherTVTest {

	@Test
	public void startRegistersTheSpeechEngineWithTheAppId() {
		assertSame(RuntimeEnvironment.getApplication(), ChinaWeatherTV.getApplicationInstance());
		assertTrue(SpeechUtility.getUtility().checkServiceInstalled());
	}
}
