/*
 * Activity that shows a layout with a decoded background image and holds a MediaPlayer meant to
 * play a video file onto a SurfaceView. onPause records the playback position and stops the player
 * while it is playing. play resets the player, points it at a file under external storage, binds
 * the surface holder, and then prepares and starts it.
 */
package com.rennevan.chinaweathertv.video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.ImageCompress;

import java.lang.ref.WeakReference;

public class InternetVideoDemo extends Activity implements View.OnClickListener {
	MediaPlayer mediaPlayer;
	SurfaceView surfaceView;
	Button btnplay;
	Button btnpause;
	Button btnstop;
	/**
	 * Playback offset in milliseconds, taken by onPause before the player is stopped.
	 */
	int position;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_videovew);
		LinearLayout main = (LinearLayout) findViewById(R.id.main);
		// The bitmap from ImageCompress.getimage is wrapped in a WeakReference, and its referent
		// becomes the BitmapDrawable used as the layout background.
		WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(
				ImageCompress.getimage(getResources(),
						R.drawable.set_index_bg2));
		main.setBackgroundDrawable(new BitmapDrawable(weakBitmap.get()));
	}

	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Only a player that is playing has its position saved and is stopped; a null or idle
		// player is left alone, and super.onPause runs in every case.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			// 保存播放的位置
			position = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
		super.onPause();
	}

	private void play() {
		try {
			mediaPlayer.reset();// 把各项参数恢复到初始状态
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			Uri uri = Uri.parse("http://video.example/android/lianbo_h264.mp4");
			// The data source is the external storage root plus the file name, so the file must
			// already exist there.
			mediaPlayer.setDataSource(Environment.getExternalStorageDirectory()
					+ "/" + "lianbo_h264.mp4");
			// The display must be bound before prepare and start so that video frames reach the
			// SurfaceView.
			mediaPlayer.setDisplay(surfaceView.getHolder());
			// prepare returns once the file is ready, so start may follow at once; any exception
			// is only printed.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
