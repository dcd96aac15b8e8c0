/*
 * Plays videos from a list in a SurfaceView through one MediaPlayer, with a side list that
 * highlights the current item. With an "order" extra of zero or more, the list is the fixed
 * five-item set and that index plays; otherwise one item is built from the "url", "Itemtime" and
 * "name" extras and the list panel is hidden. Two seconds after onCreate, openvideo runs play on a
 * worker thread, which resets the player, points it at videolist[videoposition] and prepares
 * asynchronously. onPrepared starts playback through mHandler and posts updateThread, which polls
 * the position every 500 ms. isPrepare is the shared gate: while it is true, updateThread stops
 * rescheduling itself.
 */
package com.rennevan.chinaweathertv;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.utils.ConstantUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class PlayingListActivity extends BaseActivity {
	private ProgressBar seekbar;
	private ImageView pre;
	private SurfaceView surface1;
	private MediaPlayer mediaPlayer1;
	private RelativeLayout main;
	private ListView listView;
	private ImageView fullcontext;
	private ImageView imageView2;
	private ProgressBar progressBar2;
	LinearLayout linearLayout1;
	private listAdapter adapter;
	private ArrayList<HashMap<String, String>> videolist = new ArrayList<HashMap<String, String>>();
	/**
	 * Index into videolist of the item being played; the adapter highlights the row with this
	 * index, and item clicks overwrite it.
	 */
	private int videoposition = 0;
	/**
	 * Last playback position in milliseconds seen by updateThread, compared on each tick to detect
	 * a stalled player; onPause also writes it.
	 */
	private int postion = 0;
	Handler handler = new Handler();
	TextView progress;
	TextView allprogress;
	private static final int PALY_START = 4353;
	private static final int PlayUPDATE = 0;
	/**
	 * Created on the main thread, so messages sent from play's worker thread are handled here on
	 * the main thread, where views may be changed. PlayUPDATE hides the paused overlay, shows the
	 * spinner and switches the button to the pause image.
	 */
	Handler update_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PlayUPDATE) {
				imageView2.setVisibility(View.GONE);
				progressBar2.setVisibility(View.VISIBLE);
				pre.setImageResource(R.drawable.video_pause_selector);
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * While true, updateThread returns without rescheduling; item clicks and onDestroy set it, and
	 * onPrepared clears it.
	 */
	private boolean isPrepare=false;//是否准备video数据
	int flag = 0;//播放位置未变化的次数
	private String mPageName = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.playinglist);
		main = (RelativeLayout) findViewById(R.id.main);
		surface1 = (SurfaceView) findViewById(R.id.surfaceView1);
		pre = (ImageView) findViewById(R.id.pre);
		seekbar = (ProgressBar) findViewById(R.id.seekbar);
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progress = (TextView) findViewById(R.id.progress);
		allprogress = (TextView) findViewById(R.id.allprogress);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		fullcontext = (ImageView) findViewById(R.id.fullcontext);
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		Intent intent = this.getIntent();
		// Yields -1 when the extra is absent, which selects the single-video branch below.
		videoposition = intent.getIntExtra("order", -1);
		main.setBackgroundResource(R.drawable.set_index_bg2);
		listView = (ListView) findViewById(R.id.listView1);
		mediaPlayer1 = new MediaPlayer();
		surface1.getHolder().setKeepScreenOn(true);
		surface1.getHolder().addCallback(new SurfaceViewLis());
		mediaPlayer1.reset();
		fullcontext.setImageResource(R.drawable.video_fullscreen_selector);
		if (videoposition >= 0) {
			getdatalist();
			linearLayout1.setVisibility(View.VISIBLE);
		} else {
			HashMap<String, String> mhash = new HashMap<String, String>();
			mhash.put("url", intent.getStringExtra("url"));
			mhash.put("Itemtime", intent.getStringExtra("Itemtime"));
			mhash.put("ItemTitle", intent.getStringExtra("name"));
			videolist.add(mhash);
			videoposition = 0;
			linearLayout1.setVisibility(View.GONE);
			fullcontext.setImageResource(R.drawable.video_smallscreen_selector);

		}
		adapter = new listAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Setting isPrepare and removing updateThread stop the progress loop until the new
				// item is prepared; notifyDataSetChanged moves the highlight to the clicked row.
				videoposition = position;

				isPrepare=true;

				if(updateThread!=null){
					handler.removeCallbacks(updateThread);
				}
				progress.setText("00:00");
				allprogress.setText("00:00");
				seekbar.setProgress(0);
				progressBar2.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				openvideo();
			}
		});
		pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles between pause and start based on the current player state, keeping the
				// button image and the paused overlay in step.
				if (mediaPlayer1 != null) {
					if (mediaPlayer1.isPlaying()) {
						mediaPlayer1.pause();
						pre.setImageResource(R.drawable.video_play_selector);
						imageView2.setVisibility(View.VISIBLE);
					} else {
						mediaPlayer1.start();
						pre.setImageResource(R.drawable.video_pause_selector);
						imageView2.setVisibility(View.GONE);
					}
				}
			}
		});
		fullcontext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows or hides the list panel; the icon is the fullscreen one while the list
				// shows and the smallscreen one while it is hidden, matching the setup in
				// onCreate.
				if (linearLayout1.getVisibility() == View.GONE) {
					linearLayout1.setVisibility(View.VISIBLE);
					fullcontext.setImageResource(R.drawable.video_fullscreen_selector);
				} else {
					linearLayout1.setVisibility(View.GONE);
					fullcontext.setImageResource(R.drawable.video_smallscreen_selector);
				}
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openvideo();
			}
		}, 2000);
	}

	/**
	 * Appends the five fixed items in this order, which is what the "order" extra indexes:
	 * position 0 plays video_item_url2 and position 4 plays video_item_url1.
	 */
	private void getdatalist() {
		HashMap<String, String> mhash = new HashMap<String, String>();
		mhash.put("url", ConstantUtil.video_item_url2);
		mhash.put("Itemtime", getString(R.string.time_item4));
		mhash.put("ItemTitle", getString(R.string.v_item4));
		videolist.add(mhash);
		HashMap<String, String> mhash1 = new HashMap<String, String>();
		mhash1.put("url", ConstantUtil.video_item_url4);
		mhash1.put("Itemtime", getString(R.string.time_item1));
		mhash1.put("ItemTitle", getString(R.string.v_item1));
		videolist.add(mhash1);

		HashMap<String, String> mhash2 = new HashMap<String, String>();
		mhash2.put("url", ConstantUtil.video_item_url5);
		mhash2.put("Itemtime", getString(R.string.time_item2));
		mhash2.put("ItemTitle", getString(R.string.v_item2));
		videolist.add(mhash2);

		HashMap<String, String> mhash3 = new HashMap<String, String>();
		mhash3.put("url", ConstantUtil.video_item_url3);
		mhash3.put("Itemtime", getString(R.string.time_item3));
		mhash3.put("ItemTitle", getString(R.string.v_item3));
		videolist.add(mhash3);

		HashMap<String, String> mhash4 = new HashMap<String, String>();
		mhash4.put("url", ConstantUtil.video_item_url1);
		mhash4.put("Itemtime", getString(R.string.time_item0));
		mhash4.put("ItemTitle", getString(R.string.v_item0));
		videolist.add(mhash4);
	}

	/**
	 * play runs off the main thread. Every exception is printed and dropped, so a failed start
	 * leaves the spinner showing. Because play is synchronized, overlapping calls, such as a click
	 * during the first start, run one after another.
	 */
	void openvideo() {
		Runnable r = new Runnable() {
			public void run() {
				try {
					play();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		};
		new Thread(r).start();
	}

	/**
	 * Formats milliseconds as mm:ss below one hour and as h:mm:ss from one hour up, with hours
	 * unpadded. For 65,000 ms: 65 s, no hours, 1 minute and 5 seconds, giving "01:05". For
	 * 3,725,000 ms: 3725 s, 1 hour with 125 s left, 2 minutes and 5 seconds, giving "1:02:05".
	 */
	String changetotime(int totime) {
		int ou = (totime / 1000) / 3600;
		String s;
		String sou;
		String sfen;
		String ssec;
		int remainSecond;
		int fen;
		int sec;
		if (ou > 0) {
			sou = ou + "";
			remainSecond = (totime / 1000) % 3600;
			fen = remainSecond / 60;
			sfen = fen + "";
			if (fen < 10) {
				sfen = "0" + fen;
			}
			sec = remainSecond % 60;
			ssec = sec + "";
			if (sec < 10) {
				ssec = "0" + sec;
			}
			s = sou + ":" + sfen + ":" + ssec;
		} else {
			fen = (totime / 1000) / 60;
			sfen = fen + "";
			if (fen < 10) {
				sfen = "0" + fen;
			}
			sec = (totime / 1000) % 60;
			ssec = sec + "";
			if (sec < 10) {
				ssec = "0" + sec;
			}
			s = sfen + ":" + ssec;
		}
		return s;
	}

	public synchronized void play() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
		surface1.setZOrderOnTop(false);
		surface1.getHolder().setKeepScreenOn(true);
		surface1.getHolder().addCallback(new SurfaceViewLis());
		update_handler.sendEmptyMessage(PlayUPDATE);
		// MediaPlayer accepts setDataSource only in its idle state, which reset restores whatever
		// state the previous item left it in.
		mediaPlayer1.reset();
		mediaPlayer1.setLooping(true);
		mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				progress.setText("00:00");
				allprogress.setText("00:00");
			}
		});
		mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// An index past the end of the list throws here, and openvideo's catch prints and drops
		// it.
		mediaPlayer1.setDataSource(videolist.get(videoposition).get("url"));
		mediaPlayer1.setDisplay(surface1.getHolder());


		// The player was created on the main thread, so this listener runs there. isPrepare is
		// cleared before updateThread is posted; otherwise the loop would return at once.
		mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mHandler.sendEmptyMessage(PALY_START);


				isPrepare=false;
				seekbar.setMax(mp.getDuration());
				progress.setText(changetotime(mp.getCurrentPosition()));
				allprogress.setText(changetotime(mp.getDuration()));
				handler.post(updateThread);
				progressBar2.setVisibility(View.GONE);
			}
		});
		// run is called directly, so prepareAsync runs on this worker thread rather than on a new
		// one.
		new PalyRunable().run();
	}

	/**
	 * Progress loop: updates the bar and the elapsed text, counts ticks with an unchanged
	 * position, and reposts itself every 500 ms until isPrepare is set or its posts are removed.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			if(mediaPlayer1 != null && !isPrepare){
				int CurrentPosition = mediaPlayer1.getCurrentPosition();
				seekbar.setProgress(mediaPlayer1.getCurrentPosition());
				// flag grows on each tick without movement, so the spinner appears on the third
				// unchanged tick, about 1.5 s after the position stops; any movement resets flag
				// to zero.
				if (postion == CurrentPosition) {
					flag++;
				}
				// 播放位置多次未变化时显示缓冲进度
				if (postion == CurrentPosition && flag > 2) {
					progressBar2.setVisibility(View.VISIBLE);
				} else if (postion != CurrentPosition) {
					flag = 0;
					progressBar2.setVisibility(View.GONE);
				}
				postion = CurrentPosition;
				// Positions beyond 300 minutes, or past the reported duration, are shown as 00:00;
				// postion and the bar still get the raw value.
				if (300 < CurrentPosition / 1000 / 60) {
					CurrentPosition = 0;
				}
				if (mediaPlayer1.getCurrentPosition() > mediaPlayer1.getDuration()) {
					CurrentPosition = 0;
				}
				progress.setText(changetotime(CurrentPosition));
				handler.postDelayed(updateThread, 500);
			}
		}
	};

	/**
	 * Empty callbacks; play hands the holder to the player directly.
	 */
	private class SurfaceViewLis implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	private class PalyRunable implements Runnable {
		@Override
		public void run() {
			mediaPlayer1.prepareAsync();
		}
	}

	/**
	 * Runs on the main thread; PALY_START from onPrepared hides the spinner and starts playback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PALY_START:
				progressBar2.setVisibility(View.GONE);
				mediaPlayer1.start();
				break;
			default:
				break;
			}
		}

	};
	@Override
	public void onPause() {
		// The position is saved only when playing; pause() lets the play button start the player
		// again where it was.
		if (mediaPlayer1.isPlaying()) {
			postion = mediaPlayer1.getCurrentPosition();
			mediaPlayer1.pause();
		}
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	    MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	/**
	 * Rows come from videolist by position. getItem and getItemId return fixed values, and the
	 * click listener uses only the position.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public listAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return videolist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.videolist_item, null);
				holder.Itemtime = (TextView) convertView.findViewById(R.id.Itemtime);
				holder.ItemTitle = (TextView) convertView.findViewById(R.id.ItemTitle);
				holder.Itembar = (LinearLayout) convertView.findViewById(R.id.Itembar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the current row gets the teb_blue bar. Text is white either way, and the else
			// branch clears the bar color left on recycled rows.
			if (position == videoposition) {
				holder.ItemTitle.setTextColor(getResources().getColor(R.color.white));
				holder.Itemtime.setTextColor(getResources().getColor(R.color.white));
				holder.Itembar.setBackgroundColor(getResources().getColor(R.color.teb_blue));
			} else {
				holder.ItemTitle.setTextColor(getResources().getColor(R.color.white));
				holder.Itemtime.setTextColor(getResources().getColor(R.color.white));
				holder.Itembar.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.ItemTitle.setText(videolist.get(position).get("ItemTitle"));
			holder.Itemtime.setText(videolist.get(position).get("Itemtime"));
			return convertView;
		}
	}

	public final class ViewHolder {
		public TextView ItemTitle;
		public TextView Itemtime;
		public LinearLayout Itembar;

	}

	@Override
	public void onDestroy() {

		// Setting isPrepare stops a running updateThread from reposting, and
		// removeCallbacksAndMessages(null) drops pending posts on handler, including the delayed
		// first openvideo.
		isPrepare=true;

		handler.removeCallbacksAndMessages(null);
		if(mediaPlayer1.isPlaying()){
			mediaPlayer1.stop();
		}else{
			mediaPlayer1.reset();
		}

		mediaPlayer1.release();

		finish();
		super.onDestroy();
	}


}
