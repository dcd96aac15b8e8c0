/*
 * Shows current weather, a seven-day forecast, air quality and living indexes for a city picked
 * from a list of saved cities. onActivityCreated wires the city list, four flipper pages and two
 * arrow buttons, then setlistdata loads the cities from DBOperation and starts a GetWeather
 * request for the first one, passing this fragment and taskIdgetweather. succeedBack acts only on
 * that task id: it keeps the result in mGetWeather, fills the four pages through setdataview1_1 to
 * setdataview1_4, and hands the result to the NoticeListener. The current city id and name live on
 * the ChinaWeatherTV application object, which the list adapter reads to highlight the matching
 * row.
 */
package com.rennevan.chinaweathertv.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennevan.chinaweathertv.ChangeCityActivity;
import com.rennevan.chinaweathertv.ChinaWeatherTV;
import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.entity.AirQualityInfo;
import com.rennevan.chinaweathertv.entity.GetWeather;
import com.rennevan.chinaweathertv.entity.HotCity;
import com.rennevan.chinaweathertv.entity.IndexInfo;
import com.rennevan.chinaweathertv.entity.ParseAQI;
import com.rennevan.chinaweathertv.entity.TimeInfo;
import com.rennevan.chinaweathertv.entity.WeatherFactInfo;
import com.rennevan.chinaweathertv.entity.WeatherForecastInfo;
import com.rennevan.chinaweathertv.sqlite.DBOperation;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.CommonUtil;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;
import com.rennevan.chinaweathertv.widget.FlipperView1;
import com.rennevan.chinaweathertv.widget.FlipperView2;
import com.rennevan.chinaweathertv.widget.FlipperView3;
import com.rennevan.chinaweathertv.widget.FlipperView4;
import com.rennevan.chinaweathertv.widget.MyViewFlipper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Cityair extends Fragment implements OnClickListener,
		BackInterfaceListener {

	/**
	 * Request code for opening ChangeCityActivity; onActivityResult switches on the result code,
	 * not on this value.
	 */
	private static final int reflashdata = 1;
	private static final int delayMillis = 10 * 1000;

	/**
	 * Passed to each GetWeather request; succeedBack ignores callbacks that carry any other task
	 * id.
	 */
	private int taskIdgetweather = 201;
	/**
	 * Last successful weather result, null until the first succeedBack; setlistdata(false) only
	 * forwards it to the listener when it is non-null.
	 */
	private GetWeather mGetWeather;
	private FlipperView1 mFlipperView1;
	private FlipperView2 mFlipperView2;
	private FlipperView3 mFlipperView3;
	private FlipperView4 mFlipperView4;
	private NoticeListener mNoticeListener;

	private Context fragContext;

	/**
	 * Static, so one value is shared by every instance of this fragment; it is set on a city click
	 * and reset to 0 whenever setlistdata switches to the first city.
	 */
	private static int cityposition = 0;

	/**
	 * Upper bounds checked in order by getRotateAnimation: a value at or below an entry picks that
	 * entry's level, so 0 is its own level and 51 falls in the third.
	 */
	private float[] degrees = { 0.0f, 50.0f, 100.0f, 150.0f, 200.0f, 300.0f,
			500.0f };

	/**
	 * Angle the air pointer last rotated to; each new RotateAnimation starts here, so the needle
	 * moves on from the previous reading instead of from zero.
	 */
	private float mDegree = 0f;

	private MyViewFlipper viewFlipper;
	private ImageView buttonleft;
	private ImageView buttonright;
	private Animation leftInAnimation;
	private Animation leftOutAnimation;
	private Animation rightInAnimation;
	private Animation rightOutAnimation;

	private ListView listView;
	private listAdapter adapter;
	private List<HotCity> listmap;
	private DBOperation dboperat;

	/**
	 * Page name sent to the analytics agent, with onResume starting the page and onPause ending
	 * it.
	 */
	private String mPageName = getClass().getName();

	/**
	 * Must be set before the user presses up on the right arrow, because that key handler calls it
	 * without checking for null.
	 */
	public OnItemBarFocusListener mOnItemBarFocusListener;

	/**
	 * Drawable per numeric weather code, indexed by the parsed code; callers clamp codes at or
	 * above the length to the last entry, and several codes share one drawable.
	 */
	private int[] weather_icon = { R.drawable.weather_icon_0,
			R.drawable.weather_icon_1, R.drawable.weather_icon_2,
			R.drawable.weather_icon_3, R.drawable.weather_icon_4,
			R.drawable.weather_icon_4, R.drawable.weather_icon_6,
			R.drawable.weather_icon_7, R.drawable.weather_icon_8,
			R.drawable.weather_icon_9, R.drawable.weather_icon_10,
			R.drawable.weather_icon_11, R.drawable.weather_icon_11,
			R.drawable.weather_icon_13, R.drawable.weather_icon_14,
			R.drawable.weather_icon_15, R.drawable.weather_icon_16,
			R.drawable.weather_icon_17, R.drawable.weather_icon_18,
			R.drawable.weather_icon_19, R.drawable.weather_icon_20,
			R.drawable.weather_icon_8, R.drawable.weather_icon_9,
			R.drawable.weather_icon_10, R.drawable.weather_icon_11,
			R.drawable.weather_icon_11, R.drawable.weather_icon_15,
			R.drawable.weather_icon_16, R.drawable.weather_icon_17,
			R.drawable.weather_icon_29, R.drawable.weather_icon_30,
			R.drawable.weather_icon_20, R.drawable.weather_icon_32 };

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The application context is used for inflation, the database, animations and the pages,
		// so they are not tied to the activity instance.
		fragContext = getActivity().getApplicationContext();

		viewFlipper = (MyViewFlipper) getView().findViewById(R.id.viewFlipper1);
		listView = (ListView) getView().findViewById(R.id.listView1);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int cityitemposition, long id) {

				// Rows 0 to size-1 are saved cities; the extra last row (position == size) is the
				// add-city entry, which opens ChangeCityActivity instead.
				if (listmap != null && cityitemposition < listmap.size()) {

					cityposition = cityitemposition;
					HotCity city = listmap.get(cityitemposition);

					if (mNoticeListener != null) {
						mNoticeListener.OnChangeCity();
					}

					// setdata1_1 stores the new city on the application object before this
					// refresh, so the redraw moves the highlight at once, ahead of the weather
					// result.
					setdata1_1(city);
					adapter.notifyDataSetChanged();

				} else {
					Intent mintent = new Intent(fragContext,
							ChangeCityActivity.class);
					startActivityForResult(mintent, reflashdata);
				}
			}
		});

		listView.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int cityitemposition, long id) {
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				adapter.notifyDataSetChanged();

			}

		});

		// Needs listView found first, since it attaches the adapter; false forces a switch to the
		// first saved city and a fresh weather request.
		setlistdata(false);

		// Pages are added in a fixed order, so the child index sent to the listener is 0 for
		// current weather, 1 for the forecast, 2 for air quality and 3 for the indexes.
		View layoutView1 = getlayoutView(R.layout.flipper_1);
		viewFlipper.addView(layoutView1);
		mFlipperView1 = new FlipperView1(fragContext, layoutView1);

		View layoutView2 = getlayoutView(R.layout.flipper_2);
		viewFlipper.addView(layoutView2);
		mFlipperView2 = new FlipperView2(fragContext, layoutView2);

		View layoutView3 = getlayoutView(R.layout.flipper_3);
		viewFlipper.addView(layoutView3);
		mFlipperView3 = new FlipperView3(fragContext, layoutView3);

		View layoutView4 = getlayoutView(R.layout.flipper_4);
		viewFlipper.addView(layoutView4);
		mFlipperView4 = new FlipperView4(fragContext, layoutView4);

		leftInAnimation = AnimationUtils.loadAnimation(fragContext,
				R.anim.left_in);
		leftOutAnimation = AnimationUtils.loadAnimation(fragContext,
				R.anim.left_out);
		rightInAnimation = AnimationUtils.loadAnimation(fragContext,
				R.anim.right_in);
		rightOutAnimation = AnimationUtils.loadAnimation(fragContext,
				R.anim.right_out);

		buttonleft = (ImageView) getView().findViewById(R.id.button5);
		buttonright = (ImageView) getView().findViewById(R.id.button6);

		buttonright.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean result = false;

				// Pressing up on the right arrow hands focus to the item bar with the value 1 and
				// consumes the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					mOnItemBarFocusListener.OnItemBarFocus(1);
					result = true;
				}

				return result;
			}
		});

		buttonleft.setOnClickListener(this);
		buttonright.setOnClickListener(this);

		buttonleft.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Pressing left on the left arrow moves focus into the city list; returning false
				// still lets the default key handling run.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

						// Selects the middle row, for example row 2 with five cities.
						listView.setSelection(listmap.size() / 2);
						listView.requestFocus();
					}
				}

				return false;
			}

		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.city_air, container, false);

	}

	/**
	 * Starts an asynchronous request whose result comes back through succeedBack, and records the
	 * city as current right away.
	 */
	private void setdata1_1(HotCity city) {
		new GetWeather(fragContext, city.getCityId(), Fragment_Cityair.this,
				taskIdgetweather);

		ChinaWeatherTV instance = ChinaWeatherTV
				.getApplicationInstance();
		instance.setCityname(city.getCityName());
		instance.setCityid(city.getCityId());
	}

	/**
	 * Offers a retry or an exit; the dialog is sized to half the screen width and height.
	 */
	private void showNetDialog() {
		WindowManager manager = getActivity().getWindowManager();
		Display display = manager.getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.Exit_DialogStyle);

		builder.setPositiveButton(getString(R.string.try_again),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Retrying runs setlistdata(false) again, which shows this dialog again if
						// there is still no network.
						setlistdata(false);

					}
				});

		builder.setNegativeButton(getString(R.string.exit_net),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports the process end to the analytics agent before System.exit stops
						// the process.
						MobclickAgent.onKillProcess(fragContext);
						System.exit(0);
					}
				});

		AlertDialog alert = builder.create();

		alert.setView(LayoutInflater.from(fragContext).inflate(
				R.layout.network_dialog_view, null));

		alert.show();

		// The layout is set after show(), once the dialog window has been created.
		alert.getWindow().setLayout(width / 2, height / 2);

	}

	/**
	 * With istrue false (first load or retry) it always switches to the first saved city; with
	 * true (back from city management) it switches only when the current city id no longer appears
	 * in the database, for example after that city was deleted. Without a network it only shows
	 * the retry dialog.
	 */
	private void setlistdata(boolean istrue) {
		if (CommonUtil.isNetworkConnected(fragContext)) {

			dboperat = DBOperation.getInstance(fragContext);
			listmap = dboperat.getcity();
			if (adapter == null) {
				adapter = new listAdapter(fragContext);
				listView.setAdapter(adapter);
			}

			ChinaWeatherTV instance = ChinaWeatherTV
					.getApplicationInstance();

			String cityid = instance.getCityid();
			// Assumes at least one saved city; the first row is the default city.
			HotCity city = listmap.get(0);

			if (!istrue || dboperat.getcitycount(cityid) == 0) {
				String mCityId = city.getCityId();
				cityposition = 0;
				setdata(city);

				if (mNoticeListener != null) {
					mNoticeListener.OnChangeCity();
				}

				instance.setCityid(mCityId);
				instance.setCityname(city.getCityName());
			}

			adapter.notifyDataSetChanged();

			// On a reload the listener gets any result already held; on the very first call
			// mGetWeather is still null and the listener waits for succeedBack.
			if (!istrue && mNoticeListener != null && mGetWeather != null) {
				mNoticeListener.OnReadyGetWeather(mGetWeather);
			}

		} else {
			showNetDialog();
		}
	}

	private void setdata(HotCity city) {
		setdata1_1(city);
	}

	private View getlayoutView(int id) {
		return LayoutInflater.from(fragContext).inflate(id, null);
	}

	/**
	 * Each page is filled in turn inside one try, so an exception in one page skips the pages
	 * after it; the air page is left as it was when the result has no air quality info.
	 */
	@Override
	public void succeedBack(int taskId, Object o) {
		if (taskIdgetweather == taskId) {
			mGetWeather = (GetWeather) o;

			// Forecast list 0 feeds both the current weather page and the seven-day page.
			List<WeatherForecastInfo> wlist = mGetWeather
					.getWeatherForecastInfo(0);

			try {
				setdataview1_1(mGetWeather, wlist);
				setdataview1_2(mGetWeather, wlist);

				AirQualityInfo mAirQualityInfo = mGetWeather.getAirQualityInfo();

				if (mAirQualityInfo != null)
					setdataview1_3(mAirQualityInfo);

				setdataview1_4(mGetWeather);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mNoticeListener != null) {
				mNoticeListener.OnReadyGetWeather(mGetWeather);
			}
		}
	}
	

	/**
	 * Runs in two passes: the first collects each day's low and high, the overall range, the wind
	 * text and the day and night icons; the second draws every day's oval line against that
	 * overall range so all seven share one scale. It reads seven forecast entries, and an
	 * exception stops the remaining days.
	 */
	private void setdataview1_2(GetWeather mGetWeather,
			List<WeatherForecastInfo> wlist) {
		try {
			mGetWeather.getPastTemperature();

			List<max_min_degree> mlist = new ArrayList<max_min_degree>();
			
			int pd;
			int pc;
			
			int max_degree = 0;
			int min_degree = 0;
			for (int i = 0; i < 7; i++) {
				max_min_degree mmap = new max_min_degree();

				// Fd is taken as the low and Fc as the high; an empty Fc falls back to today's
				// maximum, then to Fd. For example, Fd "18" with Fc and today's maximum empty
				// gives pc = pd = 18.
				String Fd = wlist.get(i).getFd();

				String Fc = wlist.get(i).getFc();
				if (Fc == null || Fc.equals("")) {
					Fc = mGetWeather.getTodayMaxTemp();
				}
				
				if (Fc == null || Fc.equals("")) {					
					Fc = Fd;					
				}
				
				try {
					// An unreadable low defaults to 10, and an unreadable high then copies the
					// low.
					pd = Integer.parseInt(Fd);
				} catch (NumberFormatException e) {
					pd = 10;
				}
				
				try {
					pc = Integer.parseInt(Fc);
				} catch (NumberFormatException e) {
					pc = pd;
				}
				
				int max;
				int min;

				// The first day seeds the overall range, so later days compare against real values
				// rather than against the starting 0.
				if (i == 0) {
					max = pc > pd ? pc : pd;
					min = pc < pd ? pc : pd;
					max_degree = max;
					min_degree = min;		
				}

				// Taking the larger and smaller value keeps min <= max even when the two readings
				// come in swapped.
				max = pc > pd ? pc : pd;
				min = pc < pd ? pc : pd;

				if (max > max_degree)
					max_degree = max;

				if (min < min_degree)
					min_degree = min;

				mmap.setmax_min_degree(min, max);
				
				mFlipperView2.weed[i].setText(WeatherEnCode.getInstance(
						fragContext).getWindCode(wlist.get(i).getFh()));
				
				
				try {					
					// Icons are stored two per day: even slots hold the day icon from Fa, odd
					// slots the night icon from Fb.
					if (mFlipperView2.mAlphaImageView[i * 2] != null) {
						int fa = Integer.parseInt(wlist.get(i).getFa());
						
						// Codes past the table end are clamped to the last drawable.
						if(fa >= weather_icon.length){
							fa = weather_icon.length - 1;
						}
						
						if (fa < weather_icon.length && i * 2 < mFlipperView2.mAlphaImageView.length) {
	
							mFlipperView2.mAlphaImageView[i * 2]
									.setImageResource(weather_icon[fa]);	
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {					
					int fb = Integer.parseInt(wlist.get(i).getFb());
					
					if(fb >= weather_icon.length){
						fb = weather_icon.length - 1;
					}
					
					if (fb < weather_icon.length &&  i * 2 + 1 < mFlipperView2.mAlphaImageView.length
							&& mFlipperView2.mAlphaImageView[i * 2 + 1] != null) {
						// night icons for the clear and cloudy codes
						if (weather_icon[fb] == R.drawable.weather_icon_0) {
							mFlipperView2.mAlphaImageView[i * 2 + 1]
									.setImageResource(R.drawable.weather_icon_0_n);
						} else if (weather_icon[fb] == R.drawable.weather_icon_1) {
							mFlipperView2.mAlphaImageView[i * 2 + 1]
									.setImageResource(R.drawable.weather_icon_1_n);
						} else {
							mFlipperView2.mAlphaImageView[i * 2 + 1]
									.setImageResource(weather_icon[fb]);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				mlist.add(mmap);				
			}

			for (int i = 0; i < mlist.size() && i < 7; i++) {
				// The first day is drawn with type 1 and every later day with type 2.
				int datatype = i >= 1 ? 2 : 1;
				
				mFlipperView2.mPanelOvalLine[i].setdata(min_degree,
						max_degree, mlist.get(i).min_degree,
						mlist.get(i).max_degree, datatype);
			}
			
			mFlipperView2.setAlphaImageView();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each pollutant value is the text after the last '|' in its field; an exception anywhere
	 * drops to the catch, which resets all four labels to names only and shows the no-air text.
	 */
	private void setdataview1_3(AirQualityInfo mAirQualityInfo) {
		String no2Text = "NO2";
		String so2Text = "SO2";
		String pm10Text = "PM10";
		String pm25Text = "PM2.5";

		SpannableString no2Span;
		SpannableString so2Span;
		SpannableStringBuilder ssb = new SpannableStringBuilder();

		Resources resources = fragContext.getResources();
		int index_size = resources.getDimensionPixelOffset(R.dimen.index_size);

		int unit_size = resources.getDimensionPixelOffset(R.dimen.unit_size);
		// Size spans cover positions 2 to the end of each name; the unit span covers the whole
		// unit string.
		no2Span = CommonUtil.buildSizeSpan(no2Text, index_size, 2,
				no2Text.length());
		so2Span = CommonUtil.buildSizeSpan(so2Text, index_size, 2,
				so2Text.length());

		SpannableString unitTv = CommonUtil.buildSizeSpan(getString(R.string.aqi_unit_text),
				unit_size, 0, getString(R.string.aqi_unit_text).length());

		try {			
			ssb.append(pm10Text);
			ssb.append(" :  ");
			String k9 = mAirQualityInfo.getK9();
			// lastIndexOf returns -1 when there is no '|', so the substring then starts at 0 and
			// keeps the whole value.
			ssb.append(k9.substring(k9.lastIndexOf("|") + 1));
			ssb.append(unitTv);
			mFlipperView3.textView_pm10.setText(ssb);
			

			String k3 = mAirQualityInfo.getK3().substring(
					mAirQualityInfo.getK3().lastIndexOf("|") + 1);
			
			// A non-numeric index throws here, after the PM10 label is already set, and the catch
			// then resets that label.
			int index = Integer.parseInt(k3);
			

			// Besides building the rotation, getRotateAnimation also writes the AQI number, its
			// level text and its color on the air page.
			RotateAnimation rotateAnimation = getRotateAnimation(index);
			rotateAnimation.setDuration(800);
			startAnim(rotateAnimation, mFlipperView3.pointer);

			mFlipperView3.textView1.setText(new StringBuilder().append(
					ChinaWeatherTV.getApplicationInstance().getCityname())
					.append(getString(R.string.main3_city_air_index)).toString());

			// The builder is reused for each label, so it is cleared before every new one.
			ssb.delete(0, ssb.length());
			ssb.append(no2Span);
			ssb.append(" :  ");
			ssb.append(mAirQualityInfo.getK7().substring(
					mAirQualityInfo.getK7().lastIndexOf("|") + 1));
			ssb.append(unitTv);
			mFlipperView3.textView6.setText(ssb);

			ssb.delete(0, ssb.length());
			ssb.append(so2Span);
			ssb.append(" :  ");
			String k5 = mAirQualityInfo.getK5();
			ssb.append(k5.substring(k5.lastIndexOf("|") + 1));
			ssb.append(unitTv);
			mFlipperView3.textView8.setText(ssb);

			ssb.delete(0, ssb.length());
			ssb.append(pm25Text);
			ssb.append(" :  ");
			String k1 = mAirQualityInfo.getK1();
			ssb.append(k1.substring(k1.lastIndexOf("|") + 1));
			ssb.append(unitTv);	
			mFlipperView3.textViewPM25.setText(ssb);
			
			// Clamping to 0..500 only affects the measure lookup; the pointer and number above use
			// the raw index, so 620 turns the pointer to 223.2 degrees but looks up 500.
			if(index < 0){
				index = 0;
			}
			
			if(index > 500){
				index = 500;
			}			
			
			List<ParseAQI> mParseAQIlist = ParseAQI.getParseAQI(fragContext,index+"");
			
			if(mParseAQIlist !=null && mParseAQIlist.size() >0){
				// When several entries match, the last one supplies the scrolling text.
				ParseAQI mParseAQI = mParseAQIlist.get(mParseAQIlist.size()-1);
				mFlipperView3.textView13.setScrollText(mParseAQI.getMeasure());
			}			

		} catch (Exception e) {
			e.printStackTrace();
			ssb.delete(0, ssb.length());
			ssb.append(no2Span);
			ssb.append(" :  ");
			mFlipperView3.textView6.setText(ssb);
			ssb.delete(0, ssb.length());
			ssb.append(so2Span);
			ssb.append(" :  ");
			mFlipperView3.textView_pm10.setText("PM10 :  ");
			mFlipperView3.textView8.setText(ssb);
			mFlipperView3.textViewPM25.setText("PM2.5 :  ");
			mFlipperView3.textView2.setText(getString(R.string.main3_city_noair));
			mFlipperView3.textView1.setText("");
			mFlipperView3.textView13.setScrollText("");
		}
	}

	/**
	 * If the first time entry has T13 text, layout 1 is shown with that text and five index codes
	 * fill items 1 to 5; otherwise layout 0 is shown and six codes fill items 0 to 5. Item k is
	 * always filled from list entry k, using its first I4 entry.
	 */
	private void setdataview1_4(GetWeather mGetWeather) {
		try {

			String t13 = "";
			boolean iT13 = false;
			
			List<TimeInfo> mlist = mGetWeather.getTimeInfo(1);

			if (mlist != null && mlist.size() > 0) {			
				t13 = mGetWeather.getTimeInfo(1).get(0).getT13();
				if (t13 != null && !t13.equals("")) {
					iT13 = true;
				}
			}

			WeatherEnCode instance = WeatherEnCode
					.getInstance(fragContext);

			if (iT13) {
				mFlipperView4.mRelativeLayout[0].setVisibility(View.GONE);
				mFlipperView4.mRelativeLayout[1].setVisibility(View.VISIBLE);

				// T13 is split at its first comma into two lines; with no comma only the first
				// line is shown.
				if (t13.indexOf(",") < 0) {
					mFlipperView4.mTextView[0].setText(t13);
					mFlipperView4.mTextView[1].setVisibility(View.GONE);
				} else {
					try {
						mFlipperView4.mTextView[0].setText(t13.substring(0,
								t13.indexOf(",")));
						mFlipperView4.mTextView[1].setText(t13.substring(t13
								.indexOf(",") + 1));
						mFlipperView4.mTextView[1].setVisibility(View.VISIBLE);
					} catch (Exception e) {

					}
				}
				
				List<IndexInfo> list = null;
				
				String[] index = new String[] { "ct", "gm", "uv", "xc", "yd" };

				list = mGetWeather.getIndexInfo(index);

				mFlipperView4.item[1].mTextView[0].setText(instance
						.getIndexCode(list.get(0).getI1()));
				mFlipperView4.item[1].mTextView[1].setText(list.get(0).getI4()
						.get(0).getIb());

				mFlipperView4.item[2].mTextView[0].setText(instance
						.getIndexCode(list.get(1).getI1()));
				mFlipperView4.item[2].mTextView[1].setText(list.get(1).getI4()
						.get(0).getIb());

				mFlipperView4.item[3].mTextView[0].setText(instance
						.getIndexCode(list.get(2).getI1()));
				mFlipperView4.item[3].mTextView[1].setText(list.get(2).getI4()
						.get(0).getIb());

				mFlipperView4.item[4].mTextView[0].setText(instance
						.getIndexCode(list.get(3).getI1()));
				mFlipperView4.item[4].mTextView[1].setText(list.get(3).getI4()
						.get(0).getIb());

				mFlipperView4.item[5].mTextView[0].setText(instance
						.getIndexCode(list.get(4).getI1()));
				mFlipperView4.item[5].mTextView[1].setText(list.get(4).getI4()
						.get(0).getIb());
			} else {
				mFlipperView4.mRelativeLayout[1].setVisibility(View.GONE);
				mFlipperView4.mRelativeLayout[0].setVisibility(View.VISIBLE);
				List<IndexInfo> list = null;
				
				String[] index = new String[] { "tr", "ct", "gm", "uv", "xc", "yd" };
				list = mGetWeather.getIndexInfo(index);
				mFlipperView4.item[0].mTextView[0].setText(instance
						.getIndexCode(list.get(0).getI1()));
				mFlipperView4.item[0].mTextView[1].setText(list.get(0).getI4()
						.get(0).getIb());

				mFlipperView4.item[1].mTextView[0].setText(instance
						.getIndexCode(list.get(1).getI1()));
				mFlipperView4.item[1].mTextView[1].setText(list.get(1).getI4()
						.get(0).getIb());

				mFlipperView4.item[2].mTextView[0].setText(instance
						.getIndexCode(list.get(2).getI1()));
				mFlipperView4.item[2].mTextView[1].setText(list.get(2).getI4()
						.get(0).getIb());

				mFlipperView4.item[3].mTextView[0].setText(instance
						.getIndexCode(list.get(3).getI1()));
				mFlipperView4.item[3].mTextView[1].setText(list.get(3).getI4()
						.get(0).getIb());

				mFlipperView4.item[4].mTextView[0].setText(instance
						.getIndexCode(list.get(4).getI1()));
				mFlipperView4.item[4].mTextView[1].setText(list.get(4).getI4()
						.get(0).getIb());

				mFlipperView4.item[5].mTextView[0].setText(instance
						.getIndexCode(list.get(5).getI1()));
				mFlipperView4.item[5].mTextView[1].setText(list.get(5).getI4()
						.get(0).getIb());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the current conditions page from the fact info, taking each value after its last '|',
	 * then builds today's summary from forecast entry 0.
	 */
	private void setdataview1_1(GetWeather mGetWeather,
			List<WeatherForecastInfo> wlist) {
		try {

			mFlipperView1.mtextvew1.setScrollText(mGetWeather.getWeatherText().getR2());
			WeatherFactInfo wfi = mGetWeather.getWeatherFactInfo();

			final String degree = wfi.getL1().substring(
					wfi.getL1().lastIndexOf("|") + 1);
			mFlipperView1.mtextvew2.setText(degree + "°");

			String humidity = wfi.getL2().substring(
					wfi.getL2().lastIndexOf("|") + 1);
			mFlipperView1.mtextvew3.setText(fragContext.getString(R.string.degree) + "　" + humidity + "%");


			WeatherEnCode mWeatherEnCode = WeatherEnCode
					.getInstance(fragContext);

			String D_windpower = mWeatherEnCode.getDirectionCode(wfi.getL4()
					.substring(wfi.getL4().lastIndexOf("|") + 1))
					+ "   ";
			String W_windpower = mWeatherEnCode.getWindCode(wfi.getL3()
					.substring(wfi.getL3().lastIndexOf("|") + 1));
			mFlipperView1.mtextvew4.setText(D_windpower + W_windpower);

			String Fa = mWeatherEnCode.getWeatherCode(wlist.get(0).getFa());
			String Fb = mWeatherEnCode.getWeatherCode(wlist.get(0).getFb());
			String Fc = wlist.get(0).getFc();
			String Fd = wlist.get(0).getFd();
			String Fe = mWeatherEnCode.getDirectionCode(wlist.get(0).getFe());
			String Ff = mWeatherEnCode.getDirectionCode(wlist.get(0).getFf());
			String Fg = mWeatherEnCode.getWindCode(wlist.get(0).getFg());
			String Fh = mWeatherEnCode.getWindCode(wlist.get(0).getFh());

			StringBuffer sb = new StringBuffer();

			// An empty Fa gives a low-only line with Fd, the night weather Fb and the night wind;
			// otherwise it shows Fc ~ Fd and joins day and night weather with the change word when
			// they differ.
			if (Fa == null || Fa.equals("")) {
				sb.append(getString(R.string.todaynews_low));
				sb.append(Fd);
				sb.append(" °C， ");
				sb.append(Fb);
				sb.append("\n");
				sb.append(Ff);
				sb.append(Fh);
			} else {
				sb.append(getString(R.string.todaynews));
				sb.append(Fc);
				sb.append(" °C ~");
				sb.append(Fd);
				sb.append(" °C， ");

				if (Fb != null && !Fa.equals(Fb)) {
					sb.append(Fa);
					sb.append(getString(R.string.change));
					sb.append(Fb);
				} else {
					sb.append(Fa);
				}

				sb.append("\n");
				// The wind is written once when day and night direction and power match, otherwise
				// day, change word, night.
				if (Fe.equals(Ff) && Fg.equals(Fh)) {
					sb.append(Fe);
					sb.append(Fg);
				} else {
					sb.append(Fe);
					sb.append(Fg);
					sb.append(getString(R.string.change));
					sb.append(Ff);
					sb.append(Fh);
				}
			}
			mFlipperView1.mtextvew5.setText(sb.toString());
			
			try {		
				String l5Str = wfi.getL5();
				// The icon code comes from L5 after its last '|' and is clamped to the last
				// drawable when too large.
				int l5 = Integer.parseInt(l5Str.substring(l5Str.lastIndexOf("|") + 1));
				if (l5 >= weather_icon.length) {
					l5 = weather_icon.length - 1;
				}
				
				mFlipperView1.weather_icon_white.setImageResource(weather_icon[l5]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed request changes nothing, so the pages keep the last result shown.
	 */
	@Override
	public void failureBack(int taskId, Throwable error) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the city manager result code reloads the list, with istrue set so the current city
		// is kept if it still exists.
		switch (resultCode) {

		case ChangeCityActivity.CITYMANAGER_RESULTCODE:
			setlistdata(true);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Row count is the number of cities plus one for the add-city row.
	 */
	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public listAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		// one extra row for the "add city" entry
		@Override
		public int getCount() {
			return listmap.size() + 1;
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

				convertView = mInflater.inflate(R.layout.citylist_item, null);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.imageView1);

				holder.listitem1ItemTitle = (TextView) convertView
						.findViewById(R.id.listitem1ItemTitle);

				holder.item_bg = convertView.findViewById(R.id.item_bg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The row whose id matches the application's current city id is drawn bold, blue and
			// at the larger size; every other row is grey at the smaller size.
			if (position < listmap.size()) {

				String currentId = ChinaWeatherTV
						.getApplicationInstance().getCityid();
				String cityID = listmap.get(position).getCityId();
				
				Resources resources = getResources();
				
				if (currentId.equals(cityID)) {

					holder.listitem1ItemTitle.getPaint().setFakeBoldText(true);
					holder.listitem1ItemTitle.setTextColor(resources.getColor(R.color.main_blue));
					 
					float size = resources.getDimensionPixelOffset(R.dimen.textsize_35);
					holder.listitem1ItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
					holder.item_bg.setBackgroundColor(Color.TRANSPARENT);
					
				} else {
					holder.listitem1ItemTitle.getPaint().setFakeBoldText(false);
					holder.listitem1ItemTitle.setTextColor(resources.getColor(R.color.cccccc));
					
					float size = resources.getDimensionPixelOffset(R.dimen.textsize_30);
					holder.listitem1ItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
					
					holder.item_bg.setBackgroundColor(Color.TRANSPARENT);
				}

				holder.imageView1.setVisibility(View.GONE);
				holder.listitem1ItemTitle.setVisibility(View.VISIBLE);

				holder.listitem1ItemTitle.setText(listmap.get(position)
						.getCityName());

			} else if (position == listmap.size()) {
				holder.imageView1.setVisibility(View.VISIBLE);
				holder.listitem1ItemTitle.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Holds a row's views in its tag so recycled rows skip findViewById.
	 */
	public final class ViewHolder {

		public ImageView imageView1;
		public TextView listitem1ItemTitle;
		public View item_bg;
	}

	/**
	 * Left shows the previous page and right the next, each with its own slide animations; the
	 * listener then gets the newly shown page index.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == buttonleft.getId()) {
			viewFlipper.setInAnimation(leftInAnimation);
			viewFlipper.setOutAnimation(leftOutAnimation);

			viewFlipper.showPrevious();
			if (mNoticeListener != null) {
				mNoticeListener.OnViewFlipperShow(viewFlipper
						.getDisplayedChild());
			}
		} else if (v.getId() == buttonright.getId()) {
			viewFlipper.setInAnimation(rightInAnimation);
			viewFlipper.setOutAnimation(rightOutAnimation);

			viewFlipper.showNext();
			if (mNoticeListener != null) {
				mNoticeListener.OnViewFlipperShow(viewFlipper
						.getDisplayedChild());
			}
		}

	}

	/**
	 * Returns to the first page with the right-side animations, and only animates and notifies
	 * when another page is showing.
	 */
	public void GotoFirst() {

		if (viewFlipper.getDisplayedChild() != 0) {
			viewFlipper.setInAnimation(rightInAnimation);
			viewFlipper.setOutAnimation(rightOutAnimation);
			viewFlipper.setDisplayedChild(0);

			if (mNoticeListener != null) {
				mNoticeListener.OnViewFlipperShow(viewFlipper
						.getDisplayedChild());
			}
		}
	}

	public NoticeListener getmNoticeListener() {
		return mNoticeListener;
	}

	public void setmNoticeListener(NoticeListener mNoticeListener) {
		this.mNoticeListener = mNoticeListener;
	}

	/**
	 * Passes the new hidden state straight to the listener.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (mNoticeListener != null) {
			mNoticeListener.OnViewShow(hidden);
		}
	}

	/**
	 * One day's low and high, gathered in the first pass of setdataview1_2 and drawn in the
	 * second.
	 */
	public class max_min_degree {
		int min_degree = 0;
		int max_degree = 0;

		public void setmax_min_degree(int min, int max) {
			min_degree = min;
			max_degree = max;
		}
	}

	public OnItemBarFocusListener getmOnItemBarFocusListener() {
		return mOnItemBarFocusListener;
	}

	public void setmOnItemBarFocusListener(
			OnItemBarFocusListener mOnItemBarFocusListener) {
		this.mOnItemBarFocusListener = mOnItemBarFocusListener;
	}

	/**
	 * Rotates from mDegree to 0.36 degrees per unit, pivoting at 85% of the pointer's width and
	 * half its height. For example, 120 gives 43.2 degrees and, being above 100 and at most 150,
	 * the fourth level name in dark yellow.
	 */
	private RotateAnimation getRotateAnimation(int data) {
		String level = "";
		float degree = computeRotateDegree(data);
		RotateAnimation rotateAnim = new RotateAnimation(mDegree, degree,
				Animation.RELATIVE_TO_SELF, (float) 0.85,
				Animation.RELATIVE_TO_SELF, (float) 0.5);

		mDegree = degree;

		Resources resources = getResources();
		if (data <= degrees[0]) {			
			level = getString(R.string.index_0_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_green));
		} else if (data <= degrees[1]) {
			level = getString(R.string.index_1_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_green));
		} else if (data <= degrees[2]) {
			level = getString(R.string.index_2_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_yellow));
		} else if (data <= degrees[3]) {
			level = getString(R.string.index_3_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_darkyellow));
		} else if (data <= degrees[4]) {
			level = getString(R.string.index_4_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_lightred));
		} else if (data <= degrees[5]) {
			level = getString(R.string.index_5_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_red));
		} else if (data <= degrees[6]) {
			level = getString(R.string.index_6_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_darkred));
		} else if (data > degrees[6]) {
			level = getString(R.string.index_6_name);
			mFlipperView3.aqiValue.setTextColor(resources.getColor(R.color.circyle_darkred));
		}

		mFlipperView3.aqiValue.setText(data + "");
		mFlipperView3.level.setText(level);
		mFlipperView3.textView2.setText(level);
		return rotateAnim;
	}

	/**
	 * Maps 0..500 onto half a turn: 500 gives 180 degrees, 150 gives 54.
	 */
	private float computeRotateDegree(float data) {
		return 0.36f * data;
	}

	private void startAnim(final RotateAnimation animation, final View view) {
		// Fill-after keeps the pointer at its end angle instead of snapping back to where it
		// started.
		animation.setFillAfter(true);
		// Posting delays the start until the view's queue runs this task, after the current work
		// on the UI thread.
		view.post(new Runnable() {

			@Override
			public void run() {
				view.startAnimation(animation);
			}
		});
	}

	/**
	 * Ends the analytics page started in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
