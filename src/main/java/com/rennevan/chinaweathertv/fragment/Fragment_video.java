/*
 * Shows a video page with a SurfaceView preview player and five thumbnails, each titled from a
 * fixed list and opening PlayingListActivity with its index as "order". onCreateView inflates the
 * layout, fills the titles, wires click and D-pad key listeners, and creates one MediaPlayer that
 * lives until onDestroy releases it. Every start from a control goes through play(), which resets
 * the player, loads ConstantUtil.video_item_url1 and calls prepareAsync. The prepared and
 * seek-complete listeners then send PALY_START to mHandler, which hides the spinner and starts
 * playback. Hiding the fragment, pausing it or opening a thumbnail stops the player, and the flags
 * onPause, hidden and isplaying follow those states.
 */
package com.rennevan.chinaweathertv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennevan.chinaweathertv.PlayingListActivity;
import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.ConstantUtil;
import com.rennevan.chinaweathertv.utils.ImageCompress;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Fragment_video extends Fragment implements View.OnClickListener,
		BackInterfaceListener ,MediaPlayer.OnCompletionListener

{
	
	/**
	 * Four tile containers whose backgrounds are scaled from drawables in onCreateView.
	 */
	private RelativeLayout imagevideo1;
	private RelativeLayout imagevideo2;
	private RelativeLayout imagevideo3;
	private RelativeLayout imagevideo4;
	
	
	
	
	
	/**
	 * Receives D-pad focus requests. It must be set through setmOnItemBarFocusListener before an
	 * up key reaches imageView[0] or imageView[1], because those handlers call it directly.
	 */
	public OnItemBarFocusListener mOnItemBarFocusListener;

	public OnItemBarFocusListener getmOnItemBarFocusListener() {
		return mOnItemBarFocusListener;
	}

	public void setmOnItemBarFocusListener(
			OnItemBarFocusListener mOnItemBarFocusListener) {
		this.mOnItemBarFocusListener = mOnItemBarFocusListener;
	}

	private Button start, stop;
	private ImageView pre;//控制按钮
	private SurfaceView surface1;
	private ProgressBar progressBar2;
	/**
	 * The one player shared by play(), the handler, the lifecycle callbacks and the clicks. It is
	 * created in onCreateView or play() when null, and released only in onDestroy.
	 */
	private MediaPlayer mediaPlayer1;
	/**
	 * mediaPlayer_stop marks a stop or pause by the user or a hide. onPause is set in onPause and
	 * cleared by onResume only while not hidden. hidden mirrors onHiddenChanged.
	 */
	boolean mediaPlayer_stop=false;
	boolean onPause=false;
	boolean hidden=false;
	/**
	 * Sent once the player is prepared or a seek finishes; the handler then starts playback.
	 */
	private static final int PALY_START=0x1101;

	/**
	 * Set true when PALY_START starts the player, and cleared by message 3 or onPause.
	 */
	private boolean isplaying;
	/** 视频集合 **/
	private ImageView[] imageView = new ImageView[5];
 
	/**
	 * Five entries built by getdatalist, each with url, Itemtime and ItemTitle keys. Slot i titles
	 * textView[i], and only ItemTitle is read here.
	 */
	private ArrayList<HashMap<String, String>> videolist = new ArrayList<HashMap<String, String>>();
	private TextView[] textView=new TextView[5];
	/**
	 * Bound to the looper of the thread that builds the fragment. onDestroy clears everything
	 * pending on it.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PALY_START:
				// Arrives after prepare and also after every finished seek, so the loop started by
				// onCompletion passes through this case too.
				progressBar2.setVisibility(ViewGroup.GONE);
				isplaying = true;
				mediaPlayer1.start();
				break;
			case 3://播放
				// Shows the pause icon and the spinner at once, then runs play() 100 ms later on
				// this handler. play()'s exceptions are only printed.
				pre.setImageResource(R.drawable.video_pause_selector);
				isplaying = false;
				if(progressBar2!=null){
					progressBar2.setVisibility(ViewGroup.VISIBLE);
				}
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							play();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, 100);
				break;
			// Sent 100 ms after the fragment is hidden. A playing player is paused then stopped;
			// any other state is reset.
			case 2:
				// stop() and reset() both run on this thread, like every other call on the player.
				if(mediaPlayer1.isPlaying()){
					mediaPlayer1.pause();
					mediaPlayer1.stop();
				}else{
					mediaPlayer1.reset();
				}
				if(progressBar2!=null){
					progressBar2.setVisibility(ViewGroup.GONE);
				}
				// Leaves the play icon and the placeholder background showing over the surface.
				mediaPlayer_stop=true;
				pre.setImageResource(R.drawable.video_play_selector);
				surface1.setBackgroundResource(R.drawable.video_news);
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.video_videovew, container, false);
		// Views and listeners are set up on every new view; the player is created once and kept
		// for the views that follow. The background bitmaps below are reloaded on every call.
		if(view!=null){
			surface1 = (SurfaceView) view.findViewById(R.id.surface1);
	
		start = (Button) view.findViewById(R.id.start);
		stop = (Button) view.findViewById(R.id.stop);
		pre = (ImageView) view.findViewById(R.id.pre);
		imageView[0] = (ImageView) view.findViewById(R.id.imageView1);
		imageView[1] = (ImageView) view.findViewById(R.id.imageView2);
		imageView[2] = (ImageView) view.findViewById(R.id.imageView3);
		imageView[3] = (ImageView) view.findViewById(R.id.imageView4);
		imageView[4] = (ImageView) view.findViewById(R.id.imageView6);
		progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
		imagevideo1 = (RelativeLayout) view.findViewById(R.id.imagevideo1);
		imagevideo2 = (RelativeLayout) view.findViewById(R.id.imagevideo2);
		imagevideo3 = (RelativeLayout) view.findViewById(R.id.imagevideo3);
		imagevideo4 = (RelativeLayout) view.findViewById(R.id.imagevideo4); 
		// The spinner starts hidden and is shown only while a play request is pending.
		progressBar2.setVisibility(ViewGroup.GONE);
		/** 标题初始化 **/
		textView[0]=(TextView) view.findViewById(R.id.textView1);
		textView[1]=(TextView) view.findViewById(R.id.textView2);
		textView[2]=(TextView) view.findViewById(R.id.textView3);
		textView[3]=(TextView) view.findViewById(R.id.textView4);
		textView[4]=(TextView) view.findViewById(R.id.recommender_text);
		// Runs after the five TextViews are found, because getdatalist writes a title into each of
		// them.
		getdatalist();
		imageView[0].setOnClickListener(this);
		imageView[1].setOnClickListener(this);
		imageView[2].setOnClickListener(this);
		imageView[3].setOnClickListener(this);
		imageView[4].setOnClickListener(this);
		// On the first thumbnail, up hands focus to bar item 3 through the listener, and left is
		// consumed so focus stays put. Other keys fall through.
		imageView[0].setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction()== KeyEvent.ACTION_DOWN){
				   if(keyCode==KeyEvent.KEYCODE_DPAD_UP){
					mOnItemBarFocusListener.OnItemBarFocus(3);
					return true;
				   }else if (keyCode==KeyEvent.KEYCODE_DPAD_LEFT) {
					return true;
				   }
				}  
				return false;
			}
		});
		// Mirrors the first thumbnail: up goes to bar item 3, and right is consumed.
		imageView[1].setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if(event.getAction()== KeyEvent.ACTION_DOWN){
					if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
						mOnItemBarFocusListener.OnItemBarFocus(3);
						return true;
					}else if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT) {
						return true;
					}
				}
				return false;
			}
		});
		
		// The player is kept across view recreations; only its completion listener is set again
		// here.
		if(mediaPlayer1==null){
			mediaPlayer1 = new MediaPlayer();
		}
	
		mediaPlayer1.setOnCompletionListener(this);
		 
		surface1.getHolder().setKeepScreenOn(true);//保持屏幕常亮
		surface1.getHolder().addCallback(surfaceViewLis);
		surface1.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		start.setOnClickListener(this);
		stop.setOnClickListener(this);
		pre.setOnClickListener(this);
		}
		// ImageCompress scales each tile's drawable using the container's current height, then its
		// width. A new bitmap is decoded on every onCreateView.
		Bitmap background1=ImageCompress.getimage(getResources(), R.drawable.imagevideo1, imagevideo1.getHeight(), imagevideo1.getWidth());
		imagevideo1.setBackgroundDrawable(new BitmapDrawable(background1));
		 
		Bitmap background2=ImageCompress.getimage(getResources(), R.drawable.imagevideo2, imagevideo2.getHeight(), imagevideo2.getWidth());
		imagevideo2.setBackgroundDrawable(new BitmapDrawable(background2));
		 
		
		Bitmap background3=ImageCompress.getimage(getResources(), R.drawable.imagevideo3, imagevideo3.getHeight(), imagevideo3.getWidth());
		imagevideo3.setBackgroundDrawable(new BitmapDrawable(background3));
		 
		
		Bitmap background4=ImageCompress.getimage(getResources(), R.drawable.imagevideo4, imagevideo4.getHeight(), imagevideo4.getWidth());
		imagevideo4.setBackgroundDrawable(new BitmapDrawable(background4));
		 
		return view;

	}
	
	/** 获取播放集合 **/
	private void getdatalist(){
		
		// Slots 0 to 4 take video_item_url2, 4, 5, 3 and 1, each with its time and title strings.
		// A second call appends five more entries to the same list.
		HashMap<String, String> mhash = new HashMap<String, String>();

		
		mhash.put("url", ConstantUtil.video_item_url2);
		mhash.put("Itemtime", getString(R.string.time_item4));
		mhash.put("ItemTitle", getString(R.string.v_item4));
		textView[0].setText(mhash.get("ItemTitle"));
		videolist.add(mhash);
		
		HashMap<String, String> mhash1 = new HashMap<String, String>();
		
		mhash1.put("url", ConstantUtil.video_item_url4);
		mhash1.put("Itemtime", getString(R.string.time_item1));
		mhash1.put("ItemTitle", getString(R.string.v_item1));
		textView[1].setText(mhash1.get("ItemTitle"));
		videolist.add(mhash1);
		
		HashMap<String, String> mhash2 = new HashMap<String, String>();
		mhash2.put("url", ConstantUtil.video_item_url5);
		mhash2.put("Itemtime", getString(R.string.time_item2));
		mhash2.put("ItemTitle", getString(R.string.v_item2));
		textView[2].setText(mhash2.get("ItemTitle"));
		videolist.add(mhash2);
		
		HashMap<String, String> mhash3= new HashMap<String, String>();
		mhash3.put("url", ConstantUtil.video_item_url3);
		mhash3.put("Itemtime", getString(R.string.time_item3));
		mhash3.put("ItemTitle", getString(R.string.v_item3));
		textView[3].setText(mhash3.get("ItemTitle"));
		videolist.add(mhash3);
		
		HashMap<String, String> mhash4= new HashMap<String, String>();
		mhash4.put("url", ConstantUtil.video_item_url1);
		mhash4.put("Itemtime", getString(R.string.time_item0));
		mhash4.put("ItemTitle", getString(R.string.v_item0));
		textView[4].setText(mhash4.get("ItemTitle"));
		videolist.add(mhash4);
		
	}

	/**
	 * Registered on the holder, but every callback is empty, so creating or losing the surface
	 * triggers nothing here.
	 */
	private class SurfaceViewLis implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {

		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {

		}

	}

	/**
	 * A single instance, so every addCallback call passes the same object.
	 */
	private SurfaceViewLis surfaceViewLis = new SurfaceViewLis();
	View view;
	/**
	 * The class name, passed to MobclickAgent page start and end in onResume and onPause.
	 */
	private String mPageName =getClass().getName();

	/**
	 * Both BackInterfaceListener callbacks are empty, so results reported here change nothing.
	 */
	@Override
	public void succeedBack(int taskId, Object o) {

	}

	@Override
	public void failureBack(int taskId, Throwable error) {

	}
	private int postion=0;
	/**
	 * Rebuilds playback from scratch. reset() drops the loaded source and position, so a resume
	 * after a pause starts video_item_url1 from its beginning. The display and listeners are set
	 * before prepareAsync, so onPrepared starts playback onto this surface.
	 */
	public void play() throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {
		if (mediaPlayer1 == null) {
			mediaPlayer1 = new MediaPlayer();
			mediaPlayer1.setOnCompletionListener(this);
		}
	
		surface1.setZOrderOnTop(false);
		surface1.getHolder().setKeepScreenOn(true);
		
		// The holder keeps a callback once, so repeated plays add no more.
		surface1.getHolder().addCallback(surfaceViewLis);
		surface1.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Clears the placeholder image so the frames drawn on the surface can be seen.
		surface1.setBackgroundResource(0);
		
		mediaPlayer1.reset();
		mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC);
	
	    mediaPlayer1.setDataSource(ConstantUtil.video_item_url1);
	
		mediaPlayer1.setDisplay(surface1.getHolder());
		
		// Both listeners send PALY_START, so the end of preparation and any later seek each start
		// the player.
		mediaPlayer1.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mHandler.sendEmptyMessage(PALY_START);
			}
		});

		mediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				mHandler.sendEmptyMessage(PALY_START);
			}
		});
		// prepareAsync runs here on the caller's thread, after the reset and setDataSource above,
		// so no later reset can come between them.
		new PalyRunable().run();

	}
	/**
	 * Its outcome arrives through the onPrepared listener that play() sets.
	 */
	private class PalyRunable implements Runnable{

		@Override
		public void run() {
			mediaPlayer1.prepareAsync();
			
		}
		
	}
	boolean isfistPaly=true;
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		
		// onPause is cleared only while the fragment is visible. A player still playing on resume
		// is paused, and the play icon is shown.
		if(!hidden){
			if(onPause){
				onPause=false;
			}
		}
		if(mediaPlayer1!=null&&mediaPlayer1.isPlaying()){
			mediaPlayer1.pause();
			mediaPlayer_stop=true;
			pre.setImageResource(R.drawable.video_play_selector);
		}
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	@Override
	public void onPause() {
		// Stops a playing player or resets an idle one, so play() must prepare it again later. The
		// UI goes back to the placeholder and the play icon, with no spinner.
		onPause= true;
		
		if(mediaPlayer1.isPlaying()){
			mediaPlayer1.stop();
		}else{
			mediaPlayer1.reset();
			
		}
		if(progressBar2.getVisibility()!=ProgressBar.GONE){
			progressBar2.setVisibility(ViewGroup.GONE);
		}
		surface1.setBackgroundResource(R.drawable.video_news);
		pre.setImageResource(R.drawable.video_play_selector);
		isplaying=false;
		isfistPaly=true;
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onDestroy() {
		// Pending messages and delayed play() runnables are dropped first, so none of them reach
		// the player after it is released.
		mHandler.removeCallbacksAndMessages(null);
		release();
		mediaPlayer1.release();
		super.onDestroy();
	}

	/**
	 * Only stops. The player stays allocated for play(), which resets it before the next use.
	 */
	private void release() {
		if (mediaPlayer1.isPlaying()) {
			mediaPlayer1.stop();
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		// A thumbnail click stops any playback and opens PlayingListActivity with order equal to
		// the slot's index. imageView1 to imageView4 give 0 to 3, and imageView6 gives 4.
		case R.id.imageView6:
			if(mediaPlayer1.isPlaying()){
				release();
			}
			Intent mintent6= new Intent(getActivity(),PlayingListActivity.class);
			mintent6.putExtra("order", 4);
			startActivity(mintent6);
			break;
		case R.id.imageView1:
			if(mediaPlayer1.isPlaying()){
				release();
			}
			Intent mintent= new Intent(getActivity(),PlayingListActivity.class);
			mintent.putExtra("order", 0);
			startActivity(mintent);
			break;
		case R.id.imageView2:
			if(mediaPlayer1.isPlaying()){
				release();
			}
			Intent mintent1= new Intent(getActivity(),PlayingListActivity.class);
			mintent1.putExtra("order", 1);
			startActivity(mintent1);
			break;
		case R.id.imageView3:
			if(mediaPlayer1.isPlaying()){
				release();
			}
			Intent mintent2= new Intent(getActivity(),PlayingListActivity.class);
			mintent2.putExtra("order", 2);
			startActivity(mintent2);
			break;
		case R.id.imageView4:
			if(mediaPlayer1.isPlaying()){
				release();
			}
			Intent mintent3= new Intent(getActivity(),PlayingListActivity.class);
			mintent3.putExtra("order", 3);
			startActivity(mintent3);
			break;

		// Starts a fresh play(). Its exceptions are printed and the UI is left as it was.
		case R.id.start:
			try {
				play();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			break;
		// Acts only while playing. A stopped player has to go through play() to start again.
		case R.id.stop:
			if(mediaPlayer1.isPlaying()){
				mediaPlayer1.stop();
				mediaPlayer_stop=true;
				pre.setImageResource(R.drawable.video_play_selector);
			}
			break;
		// Works as a toggle. If playing, it pauses and restores the placeholder. Otherwise it
		// shows the spinner, runs play() 100 ms later through mHandler, and switches the icon to
		// pause at once, before preparation ends.
		case R.id.pre:
			if(mediaPlayer1!=null&&mediaPlayer1.isPlaying()){
				surface1.setBackgroundResource(R.drawable.video_news);
				mediaPlayer1.pause();
				mediaPlayer_stop=true;
				pre.setImageResource(R.drawable.video_play_selector);
			}else{
				mediaPlayer_stop=false;
				isfistPaly=false;
				progressBar2.setVisibility(ViewGroup.VISIBLE);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						try {
							play();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, 100);
				pre.setImageResource(R.drawable.video_pause_selector);
			}
			
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		this.hidden=hidden;
		// Only hiding has an effect: message 2 stops the player 100 ms later. Showing the fragment
		// again starts nothing.
		if(hidden){
			mHandler.sendEmptyMessageDelayed(2, 100);
		}
		
		super.onHiddenChanged(hidden);
		
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Loops the video. The seek back to 0 also fires the seek-complete listener, which sends
		// PALY_START.
		mp.seekTo(0);
		mp.start();
	}
	

	

}
