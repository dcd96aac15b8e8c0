/*
 * Exercises two activities declared for testing. TestNetWorkActivity shows a frame taken from a
 * remote video. InternetVideoDemo plays a local file through its private play method, which the
 * test calls by reflection. Robolectric's metadata retriever and media player shadows supply the
 * frame and the media info.
 */
package com.rennevan.chinaweathertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.SurfaceView;
import android.widget.ImageView;

import com.rennevan.chinaweathertv.video.InternetVideoDemo;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class TestNetWorkActivityTest {

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void theDeclaredTestScreensOpenAndRun() {
		// the device's part: the first frame of the remote video
		Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.RGB_565);
		// The frame is registered for that address at time 1 with no headers; the image view must
		// end up with a bitmap of the same 640 by 360 size.
		ShadowMediaMetadataRetriever.addFrame("http://media.example/iphone/lianbo_iphone.mp4", new HashMap<String, String>(), 1, frame);
		ActivityController<TestNetWorkActivity> test = Robolectric.buildActivity(TestNetWorkActivity.class).setup();
		ImageView img = (ImageView) test.get().findViewById(R.id.testImg);
		Screens.await(() -> img.getDrawable() != null);
		// Taking the activity through destroy checks that teardown does not fail and that the
		// image already shown stays set.
		test.pause().stop().destroy();
		Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
		assertEquals(640, shown.getWidth());
		assertEquals(360, shown.getHeight());

		// InternetVideoDemo also runs its whole lifecycle, and its root view must have a bitmap
		// background afterwards.
		InternetVideoDemo demo = Robolectric.buildActivity(InternetVideoDemo.class).setup().pause().stop().destroy().get();
		assertTrue(demo.findViewById(R.id.main).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void theVideoDemoPlaysItsFile() {
		String file = Environment.getExternalStorageDirectory() + "/lianbo_h264.mp4";
		// The file under external storage must be known to the player shadow, or preparing it
		// fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(95000, 0));
		InternetVideoDemo demo = Robolectric.buildActivity(InternetVideoDemo.class).setup().get();
		MediaPlayer player = new MediaPlayer();
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A player owned by the test replaces the activity's field so its state can be checked
		// afterwards; a new SurfaceView is set alongside it before play is called.
		ReflectionHelpers.setField(demo, "mediaPlayer", player);
		ReflectionHelpers.setField(demo, "surfaceView", new SurfaceView(demo));
		ReflectionHelpers.callInstanceMethod(demo, "play");
		Screens.idle();
		assertTrue(player.isPlaying());
	}
}
