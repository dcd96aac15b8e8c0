/*
 * Screen for managing the user's saved cities, built for key-pad focus navigation. A grid of hot
 * cities comes from WeatherAPI, and a drop-down list shows keyword matches from SearchCity; text
 * can be typed or dictated through the iFlytek recognizer dialog. Picking an entry in either one
 * stores the city through DBOperation. The second grid shows the saved cities with delete buttons.
 * The async results come back through succeedBack and failureBack, which tell the requests apart
 * by task id and fill the shared lists that the adapters read.
 */
package com.rennevan.chinaweathertv;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dallanor.api.WeatherAPI;

import com.rennevan.chinaweathertv.entity.City;
import com.rennevan.chinaweathertv.entity.HotCity;
import com.rennevan.chinaweathertv.entity.SearchCity;
import com.rennevan.chinaweathertv.sqlite.DBOperation;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.ImageCompress;
import com.rennevan.chinaweathertv.utils.JsonParser;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChangeCityActivity extends BaseActivity implements
		BackInterfaceListener
{
	/**
	 * Set as the result when Back closes the screen, so the caller can tell it came from here.
	 */
	public static final int CITYMANAGER_RESULTCODE = 10000;// 城市管理返回码
	List<HotCity> listmap = new ArrayList<HotCity>();// 数据列表
	List<HotCity> Hocitys = new ArrayList<HotCity>();// 热门城市列表
	List<HotCity> citys = new ArrayList<HotCity>();// 城市搜索列表

	/**
	 * The three task ids are the only way succeedBack knows which request answered: 101 is hot
	 * cities, 102 is search as you type, 103 is the search button.
	 */
	int hot_city_taskid = 101;// 获取热门城市任务id
	int search_city_taskid = 102;// 根据关键词模糊查询城市id
	int search_city_taskid2 = 103;// 根据关键词模糊查询城市id

	GridView gridView, gridView2;// 热门城市网格列表，数据列表网格列表
	listAdapter mlistAdapter;
	DBOperation dboperat;
	ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	SimpleAdapter simpleAdapter = null;
	ImageView search, voice;// 搜索按钮,语音搜索
	EditText editText1;// 搜索输入框
	listviewAdapter adapter;
	private ProgressBar progressBar2;// 提示进度
	/**
	 * Kept index-parallel to citys: row i of the drop-down shows cityarry[i], and a click on row i
	 * adds citys.get(i).
	 */
	String[] cityarry = new String[0];// 模糊查询后城市的名称列表
	/**
	 * Row of the drop-down to highlight; -1 means none is highlighted yet.
	 */
	private int cityposition = -1;

	/**
	 * Message codes for mHandler: hidek closes the list and moves focus, and hidekey then hides
	 * the keyboard.
	 */
	private final int hidek = 0x1001;
	private final int hidekey = 0x1002;
	Context mcontext;

	private SpeechRecognizer mIat;// 语音转文字控件
	private RecognizerDialog iatDialog;// 语音识别对话框
	private SharedPreferences mSharedPreferences;// Application级别下的配置管理
	private Toast mToast;// 吐司
	private ListView search_city_list;// 模糊查询后的列表

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changecity);
		initview();
		mcontext = this;
		// 设置界面背景
		RelativeLayout main = (RelativeLayout) findViewById(R.id.main);

		// With no application-wide background, the bitmap is decoded and cached under its resource
		// id. The cache is read again after the put, so an entry already cached is still used when
		// this decode returns null.
		if (ChinaWeatherTV.getApplicationInstance().getBackGround() == null)
		{
			Bitmap bitmap = ImageCompress.getimage(getResources(),
					R.drawable.set_index_bg2);
			if (bitmap != null)
			{
				ChinaWeatherTV
						.getApplicationInstance()
						.getCache()
						.put(R.drawable.set_index_bg2, bitmap);
			}
			if (ChinaWeatherTV.getApplicationInstance().getCache()
					.get(R.drawable.set_index_bg2) != null)
			{
				main.setBackgroundDrawable(new BitmapDrawable(
						ChinaWeatherTV
								.getApplicationInstance()
								.getCache()
								.get(R.drawable.set_index_bg2)));
			}
		}
		else
		{
			main.setBackgroundDrawable(new BitmapDrawable(ChinaWeatherTV
					.getApplicationInstance().getBackGround()));
		}
		initSpeech();
		initnetworkdata();
		gridView2.setAdapter(mlistAdapter);
		// Must come before initsqlitedata, which only rebinds gridView2 when mlistAdapter is
		// non-null and otherwise calls notifyDataSetChanged on it directly.
		mlistAdapter = new listAdapter(this);
		initsqlitedata();
	}

	// 开始语音识别
	private void startSpeech()
	{
		// Parameters are applied again on every start, so preference changes take effect on the
		// next dictation.
		setParam();
		iatDialog.setListener(recognizerDialogListener);
		iatDialog.show();
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first just closes an open search list and consumes the key. Only when no list is
		// shown does it set the result and finish; the key is then still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (search_city_list.getVisibility() == View.VISIBLE)
			{
				hiddenListView();
				return true;
			}
			setResult(CITYMANAGER_RESULTCODE);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Two-step close after a search pick: hidek hides the list and moves focus to the voice
	 * button, then 200 ms later hidekey hides the soft keyboard.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == hidek)
			{
				hiddenListView();
				voice.requestFocus();
				mHandler.sendEmptyMessageDelayed(hidekey, 200);
			}
			else if (msg.what == hidekey)
			{
				HideKeybord(editText1);
			}
		}

	};

	// 显示Toast
	private void showTip(final String str)
	{
		// Posted to the UI thread so the shared Toast can be updated from a callback on any
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mToast.setText(str);
				mToast.show();
			}
		});

	}

	// 初始化语音模块
	private void initSpeech()
	{
		// Creates mToast and the recognizer objects, so it must run before startSpeech or showTip;
		// the click handlers null-check mToast for the same reason.
		mSharedPreferences = getSharedPreferences(
				"com.rennevan.chinaweathertv", MODE_PRIVATE);
		mIat = SpeechRecognizer.createRecognizer(ChangeCityActivity.this,
				mInitListener);
		iatDialog = new RecognizerDialog(ChangeCityActivity.this,
				mInitListener);
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	// 语音转换回调
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener()
	{
		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{
			// Each piece of a result is appended rather than replacing the text, so a multi-part
			// utterance builds up in the field. Each append also fires afterTextChanged and starts
			// a search.
			String text = JsonParser.parseIatResult(results.getResultString());
			editText1.append(text);
			editText1.setSelection(editText1.length());
		}

		@Override
		public void onError(SpeechError error)
		{
			showTip(error.getPlainDescription(true));
		}
	};

	public void setParam()
	{
		String lag = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		// Only "en_us" switches to English. Any other stored value, "mandarin" by default, is
		// passed as the accent under zh_cn. The end-point and punctuation settings are passed on
		// as strings, with defaults of "4000", "1000" and "1".
		if (lag.equals("en_us"))
		{
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
		}
		else
		{
			// 设置语言
			mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
			// 设置语言区域
			mIat.setParameter(SpeechConstant.ACCENT, lag);
		}
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS,
				mSharedPreferences.getString("iat_vadbos_preference", "4000"));
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS,
				mSharedPreferences.getString("iat_vadeos_preference", "1000"));
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT,
				mSharedPreferences.getString("iat_punc_preference", "1"));
		// 设置音频保存路径
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				"/sdcard/chinaweather/wavaudio.pcm");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	// 初始化监听器
	private InitListener mInitListener = new InitListener()
	{
		@Override
		public void onInit(int code)
		{
			// The voice button is enabled only on a successful init; on any other code it is left
			// as it is.
			if (code == ErrorCode.SUCCESS)
			{
				findViewById(R.id.voice).setEnabled(true);
			}
		}
	};

	// 友盟统计
	private String mPageName = this.getClass().getName();

	@Override
	protected void onResume()
	{
		// Runs before super.onResume, so the speech-service check comes ahead of the StatAgent
		// call in BaseActivity.
		SpeechUtility.getUtility().checkServiceInstalled();
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	// 根据配置表初始化数据列表
	private void initsqlitedata()
	{
		// Reloads the saved cities from the database into listmap and swaps in a new adapter, so
		// the grid redraws from the fresh list after each add or delete.
		dboperat = DBOperation.getInstance(this);
		listmap = dboperat.getcity();
		if (mlistAdapter != null)
		{
			mlistAdapter = new listAdapter(this);
			gridView2.setAdapter(mlistAdapter);
		}
		mlistAdapter.notifyDataSetChanged();
	}

	// 加载网络数据
	private void initnetworkdata()
	{

		// The HotCity object carries the callback listener and task id 101; the result arrives in
		// succeedBack or failureBack.
		HotCity mHotCity = new HotCity();
		mHotCity.setListener(this);
		mHotCity.setTaskId(hot_city_taskid);
		WeatherAPI.getHotCity(this, mHotCity);

	}

	// 热门城市列表点击后事件
	private void HoItemClickDo(int position)
	{
		// A count above 5 means six or more are already saved, which matches the six-item cap in
		// listAdapter. For example, with 5 saved the city is added to make 6, and the next pick
		// shows city_full. A city whose id is already stored is refused. The grid is refreshed in
		// every branch.
		if (position < Hocitys.size())
		{
			HotCity hotCity = Hocitys.get(position);
			if (dboperat.getcitycount() > 5)
			{
				if (mToast != null)
				{
					mToast.setText(getString(R.string.city_full));
					mToast.show();
				}
			}
			else
			{
				if (dboperat.getcitycount(hotCity.getCityId()) > 0)
				{
					if (mToast != null)
					{
						mToast.setText(getString(R.string.city_already_added));
						mToast.show();
					}
				}
				else
				{
					dboperat.addcity(hotCity.getCityId(),hotCity.getCityName());// 添加城市
				}
			}
			initsqlitedata();
		}
	}

	// 搜索列表点击后事件
	private void ItemClickDo(int position)
	{
		// Same rules as HoItemClickDo, but the city comes from citys, the search results, at the
		// clicked row.
		if (position < citys.size())
		{
			HotCity city = citys.get(position);
			if (dboperat.getcitycount() > 5)
			{
				if (mToast != null)
				{
					mToast.setText(getString(R.string.city_full));
					mToast.show();
				}
			}
			else
			{
				if (dboperat.getcitycount(city.getCityId()) > 0)
				{
					if (mToast != null)
					{
						mToast.setText(getString(R.string.city_already_added));
						mToast.show();
					}
				}
				else
				{
					dboperat.addcity(city.getCityId(),city.getCityName());// 添加城市
				}
			}
			initsqlitedata();
		}
	}

	// 初始化控件
	private void initview()
	{
		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		search_city_list = (ListView) findViewById(R.id.search_city_list);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		search = (ImageView) findViewById(R.id.search);
		voice = (ImageView) findViewById(R.id.voice);
		editText1 = (EditText) findViewById(R.id.editText1);
		adapter = new listviewAdapter(this);
		search_city_list.setAdapter(adapter);
		search_city_list.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clearing the field fires afterTextChanged with an empty string, which starts no
				// search; the list is then closed 500 ms later through mHandler.
				editText1.setText("");
				ItemClickDo(position);
				mHandler.sendEmptyMessageDelayed(hidek, 500);
			}
		});
		search_city_list.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The first selection only records the row. Later ones also redraw the list so
				// that the yellow highlight follows the selection.
				if (cityposition != -1)
				{
					cityposition = position;
					adapter.notifyDataSetChanged();
				}
				else
				{
					cityposition = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		});
		search_city_list.setOnFocusChangeListener(new OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Losing focus closes the list. Gaining it highlights row 0 so that the focused
				// row is visible.
				if (!hasFocus)
				{
					hiddenListView();
				}
				else
				{
					cityposition = 0; 
					adapter.notifyDataSetChanged();
				}
			}
		});
		search_city_list.setOnKeyListener(new OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// 屏蔽手动触发的下焦点时间
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// DPAD_DOWN on the last row is consumed so focus stays in the list. Left and
					// right are always consumed.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
					{
						if (search_city_list.getSelectedItemPosition() == adapter
								.getCount() - 1)
						{
							return true;
						}
					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
							|| keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						return true; 
					}

				}
				return false;
			}
		});
		// Focus landing on any other control closes the search list.
		gridView.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					hiddenListView();
				}
			}
		});
		gridView2.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					hiddenListView();
				}
			}
		});
		voice.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					hiddenListView();
				}
			}
		});
		search.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					hiddenListView();
				}
			}
		});
		// 添加按键监听
		search.setOnKeyListener(new OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					// Down moves focus into the result list only while it is visible; right is
					// consumed so focus cannot leave the search button that way.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
							&& search_city_list.getVisibility() == View.VISIBLE)
					{
						search_city_list.requestFocus();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
					{
						return true;
					}
				}
				return false;
			}
		});
		gridView.setOnItemClickListener(HomaddcityOnClickListener);

		search.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// toString never returns null, so only the empty check has any effect. This path
				// uses task id 103.
				if (editText1.getText().toString() != null
						&& !"".equals(editText1.getText().toString()))
				{
					SearchCity sc = new SearchCity(mcontext,
							ChangeCityActivity.this, search_city_taskid2);
					sc.search(editText1.getText().toString());
				}
			}
		});
		editText1.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Every non-empty edit, typed or dictated, starts a new search under task id 102.
				String keyWord = editText1.getText().toString();
				if (keyWord != null && !"".equals(keyWord))
				{
					SearchCity sc = new SearchCity(mcontext,
							ChangeCityActivity.this, search_city_taskid);
					sc.search(keyWord);
				}
			}
		});
		voice.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The old text is cleared so that dictated pieces are not appended to it.
				editText1.setText(null);
				startSpeech();
			}
		});
	}

	// 隐藏模糊查询列表
	private void hiddenListView()
	{
		// Resetting cityposition to -1 means no row is highlighted when the list is next shown.
		search_city_list.setVisibility(View.GONE);
		cityposition = -1;
	}

	// 热门城市网格点击监听
	private OnItemClickListener HomaddcityOnClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			HoItemClickDo(position);
		}
	};
	// 搜索城市列表点击监听
	private OnItemClickListener maddcityOnClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			ItemClickDo(position);
		}
	};

	public final class ViewHolder
	{
		public Button imageView1;
		public TextView text;
	}

	public final class ViewHolder2
	{
		public LinearLayout itembar;
		public TextView cityname;
	}

	/**
	 * Rows come from cityarry. getItem and getItemId are placeholders, so clicks are resolved by
	 * position against citys.
	 */
	public class listviewAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public listviewAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			return cityarry.length;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder2 holder;
			// 没有就设置
			if (convertView == null)
			{
				holder = new ViewHolder2();
				// 代表每一行
				convertView = mInflater.inflate(R.layout.citylistview_item,
						null);
				holder.itembar = (LinearLayout) convertView
						.findViewById(R.id.itembar);
				holder.cityname = (TextView) convertView
						.findViewById(R.id.cityname);
				// 这个地方为了提高效率的，为了使UI更加流畅
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder2) convertView.getTag();
			}
			// Only the row matching cityposition gets the yellow background and dark text; every
			// other row is drawn grey.
			if (position == cityposition)
			{
				holder.itembar.setBackgroundColor(getResources().getColor(
						R.color.yellow2));
				holder.cityname.setTextColor(Color.parseColor("#333333"));
			}
			else
			{
				holder.itembar.setBackgroundColor(Color.parseColor("#CCCCCC"));
				holder.cityname.setTextColor(Color.parseColor("#999999"));
			}
			holder.cityname.setText(cityarry[position]);
			return convertView;
		}
	}

	public class listAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;

		public listAdapter(Context context)
		{
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount()
		{
			// Shows at most six saved cities: with 8 stored, getCount returns 6.
			return (listmap.size() <= 6 ? listmap.size() : 6);

		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ViewHolder holder;
			// 没有就设置
			if (convertView == null)
			{
				holder = new ViewHolder();
				// 代表每一行
				convertView = mInflater.inflate(R.layout.city_gridview_item2,
						null);
				holder.imageView1 = (Button) convertView
						.findViewById(R.id.imageView1);
				holder.text = (TextView) convertView.findViewById(R.id.text);
			}
			else
			{
				// No tag is stored on the row, so the holder fields are looked up again on every
				// bind.
				holder = new ViewHolder();
				holder.imageView1 = (Button) convertView
						.findViewById(R.id.imageView1);
				holder.text = (TextView) convertView.findViewById(R.id.text);
			}
			// The listener is set again on every bind, so a recycled row deletes the city at its
			// current position.
			holder.imageView1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (position < listmap.size())
					{
						// Deletion is allowed only while more than one city is saved, so at least
						// one always remains.
						if (dboperat.getcitycount() > 1)
						{
							dboperat.deleteMyList(listmap.get(position)
									.getCityId());
							initsqlitedata();
							gridView2.requestFocus();
						}
						else
						{
							Toast.makeText(mcontext,
									mcontext.getString(R.string.notdelet),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			holder.imageView1.setOnFocusChangeListener(new OnFocusChangeListener()
			{
				@Override
				public void onFocusChange(View v, boolean hasFocus)
				{
					if (hasFocus)
					{
						hiddenListView();
					}
				}
			});
			holder.text.setText(listmap.get(position).getCityName());
			return convertView;
		}
	}

	/**
	 * Routes each result by task id. The hot-city result is cast to List<HotCity>, and both search
	 * results to SearchCity.
	 */
	@Override
	public void succeedBack(int taskId, Object o) {
		// 热门城市加载完毕
		if (hot_city_taskid == taskId)
		{
			if (progressBar2 != null)
			{
				progressBar2.setVisibility(View.GONE);
			}
			// Hocitys is replaced by the result even when it is null or empty; the grid is only
			// rebuilt when it has entries.
			Hocitys = (List<HotCity>) o;
			if(Hocitys != null && !Hocitys.isEmpty()){
				imagelist.clear();
				// At most 24 hot cities go into the grid, each as a map with the single key
				// "text".
				for (int i = 0; i < Hocitys.size() && i < 24; i++)
				{
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("text", Hocitys.get(i).getCityName());
					imagelist.add(map);
				}
				// The SimpleAdapter is built once over imagelist. Later results refill that same
				// list and only need a notify.
				if (simpleAdapter == null)
				{
					simpleAdapter = new SimpleAdapter(this, imagelist,
							R.layout.city_gridview_item, new String[]
								{ "text" }, new int[]
							{ R.id.text });
					gridView.setAdapter(simpleAdapter);
				}
				else
				{
					simpleAdapter.notifyDataSetChanged();
				}
			}
		}
		else if (search_city_taskid == taskId)
		{
			SearchCity mSearchCity = (SearchCity) o;
			List<City> citylist = mSearchCity.records;
			// citys is always cleared, but cityarry and the visible list change only when there
			// are matches. With no matches the old rows stay on screen, and clicks on them fail
			// the position check in ItemClickDo.
			citys.clear();
			if (citylist != null && citylist.size() > 0)
			{
				cityarry = new String[citylist.size()];
				for (int i = 0; i < citylist.size(); i++)
				{
					City mCity = citylist.get(i);
					HotCity mHotCity = new HotCity();
					// The numeric area id is turned into a string, the form the database calls
					// take for a city id.
					mHotCity.setCityId(new StringBuilder().append(mCity.getAreaId()).toString());
					mHotCity.setCityNickName(mCity.getNameEn());
					mHotCity.setCityName(mCity.getNameZh());
					citys.add(mHotCity);
					cityarry[i] = mCity.getNameZh();
				}
				adapter = new listviewAdapter(this);
				search_city_list.setAdapter(adapter);
				search_city_list.setVisibility(View.VISIBLE);
			}
		}
		else if (search_city_taskid2 == taskId)
		{
			// Same handling as the as-you-type search, for the search button's task id.
			SearchCity mSearchCity = (SearchCity) o;
			List<City> citylist = mSearchCity.records;
			citys.clear();
			if (citylist != null && citylist.size() > 0)
			{
				cityarry = new String[citylist.size()];
				for (int i = 0; i < citylist.size(); i++)
				{
					City mCity = citylist.get(i);
					HotCity mHotCity = new HotCity();
					mHotCity.setCityId(new StringBuilder().append(mCity.getAreaId()).toString());
					mHotCity.setCityNickName(mCity.getNameEn());
					mHotCity.setCityName(mCity.getNameZh());
					citys.add(mHotCity);
					cityarry[i] = mCity.getNameZh();
				}
				adapter = new listviewAdapter(this);
				search_city_list.setAdapter(adapter);
				search_city_list.setVisibility(View.VISIBLE);
			}
		}
	}
	
	// 隐藏键盘
	private void HideKeybord(View editText)
	{
		// Hides the soft keyboard attached to the given view's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Any failure only hides the progress bar, whatever the task id, and nothing is shown to the
	 * user.
	 */
	@Override
	public void failureBack(int taskId, Throwable error) {	
		// 热门城市加载失败
		if (progressBar2 != null)
		{
			progressBar2.setVisibility(View.GONE);
		}
	}
}
