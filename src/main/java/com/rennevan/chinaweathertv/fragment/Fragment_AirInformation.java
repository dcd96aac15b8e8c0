/*
 * Shows a list of news titles for remote-control use, with the highlighted row's picture in a side
 * image. onCreateView wires the list listeners and asks WeatherAPI for page 1 of the "news"
 * category, with this fragment as the callback. succeedBack stores the NewsList and builds or
 * refreshes the adapter, which reads mNewsList each time it draws. The highlighted row,
 * listoposition, is moved by selection, focus and clicks, and drawing it starts a Volley image
 * request. Up from the top row returns focus to the item bar, and a click passes the item to
 * mNoticeActivityListener.
 */
package com.rennevan.chinaweathertv.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dallanor.api.WeatherAPI;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.entity.ConsultContent;
import com.rennevan.chinaweathertv.entity.NewsList;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.umeng.analytics.MobclickAgent;

public class Fragment_AirInformation extends Fragment implements View.OnClickListener, BackInterfaceListener {
	public ListView listView;
	ImageView imageView4;
	Context mcon;
	listAdapter adapter;
	private String category = "news";// 资讯分类
	private NewsList mNewsList = null;
	private NoticeListener mNoticeListener;
	RequestQueue mQueue;
	private NoticeActivityListener mNoticeActivityListener;
	public OnItemBarFocusListener mOnItemBarFocusListener;
	/**
	 * Row the adapter draws highlighted; -1 means none.
	 */
	private int listoposition = -1;// 焦点
	/**
	 * Last selected row, restored when the list regains focus; -1 before any selection.
	 */
	private int listoposition_old = -1;// 备份焦点
	/**
	 * True until the first selection event, which then highlights no row.
	 */
	private boolean isfrist = true;
	/**
	 * Set false by the first item click; after that, focus changes no longer touch the highlight.
	 */
	public boolean comefrombar = true;
	private String mPageName = getClass().getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newscontent, container, false);
		mcon = getActivity();
		listView = (ListView) view.findViewById(R.id.listView1);
		imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		// The queue lives in a field, so a recreated view reuses it.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
		}
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mNewsList != null && mNewsList.getL1()!=null) {
					// Selection is ignored until data exists. The first event clears the
					// highlight, later ones move it to the selected row, and each one records the
					// row in listoposition_old.
					if (!isfrist) {
						listoposition = position;
					} else {
						listoposition = -1;
						isfrist = false;
					}
					listoposition_old = position;
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (comefrombar) {
					if (hasFocus) {
						// Both -1 (never selected) and 0 restore the first row.
						if (listoposition_old <= 0) {
							listoposition_old = 0;
						}
						listoposition = listoposition_old;
						adapter.notifyDataSetChanged();
					} else {
						listoposition = -1;
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				comefrombar = false;
				if (mNoticeActivityListener != null && mNewsList!=null&&mNewsList.getL1()!=null) {
					mNoticeActivityListener
							.OnConsultContentClick(mNewsList.getL1().get(
									position));
				}
				listoposition = position;
				adapter.notifyDataSetChanged();
			}
		});
		listView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Left and right are consumed, so focus cannot leave the list sideways.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT||keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP){
						// Up on the first row, or with nothing highlighted, gives focus to the
						// item bar with index 4 and consumes the key; otherwise the list moves up
						// by itself.
						if(listoposition<=0){
							mOnItemBarFocusListener.OnItemBarFocus(4);
							adapter.notifyDataSetChanged();
							return true;
						}
						return false;
					}
				}
				return false;
			}
		});
		if (mNoticeListener != null) {
			mNoticeListener.OnNewsStartLoading();
		}
		getdata(1);

		return view;
	}

	/**
	 * The page number is sent as text, and the reply comes back through succeedBack or failureBack
	 * with task id 101.
	 */
	void getdata(int pagnum) {
		NewsList request = new NewsList();
		request.setListener(this);
		request.setTaskId(101);
		WeatherAPI.getNewsList(getActivity().getApplicationContext(),category, pagnum + "",
				request);
	}

	public NoticeListener getmNoticeListener() {
		return mNoticeListener;
	}

	public void setmNoticeListener(NoticeListener mNoticeListener) {
		this.mNoticeListener = mNoticeListener;
	}

	private void setlistdata() {
		if (mNewsList != null && mNewsList.getL1()!=null) {
			// The adapter is built on the first data; later data only needs a refresh, because
			// getCount and getView read mNewsList on each call.
			if (adapter == null) {
				adapter = new listAdapter(mcon);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public final class ViewHolder {
		public TextView ItemTitle;
		public TextView Itemtime;
		public LinearLayout Itembar;
	}

	public class listAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public listAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// The row count follows getL1() of the current list, so replacing mNewsList changes
			// the rows on the next refresh.
			return mNewsList == null ? 0 : mNewsList.getL1().size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.newslist_item, null);
				holder.ItemTitle = (TextView) convertView
						.findViewById(R.id.listitem1ItemTitle);
				holder.Itembar = (LinearLayout) convertView
						.findViewById(R.id.Itembar);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the highlighted row is styled as selected and loads the picture at the address
			// getN4() returns into imageView4; on error a default news picture is shown.
			if (position == listoposition) {
				holder.ItemTitle.getPaint().setFakeBoldText(true);
				holder.ItemTitle.setTextColor(getResources().getColor(R.color.white));
				holder.Itembar.setBackgroundColor(getResources().getColor(R.color.teb_blue));
				// A maximum width and height of 0 decode the image at full size, in RGB_565.
				ImageRequest imageRequest = new ImageRequest(mNewsList.getL1()
						.get(position).getN4(),
						new Response.Listener<Bitmap>() {

							@Override
							public void onResponse(Bitmap response) {
								imageView4.setImageBitmap(response);
							}
						}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								imageView4
										.setImageResource(R.drawable.news_default);
							}
						});
				// Only the newest request for the image is answered; one still on its way is dropped.
				imageRequest.setTag(imageView4);
				mQueue.cancelAll(imageView4);
				mQueue.add(imageRequest);
			} else {
				// Every other row resets its bold, colour and background, since a recycled view
				// may still carry the highlight.
				holder.ItemTitle.getPaint().setFakeBoldText(false);
				holder.ItemTitle.setTextColor(getResources().getColor(R.color.citywhite));
				holder.Itembar.setBackgroundColor(Color.TRANSPARENT);
			}
			holder.ItemTitle.setText(mNewsList.getL1().get(position).getN2());
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void succeedBack(int taskId, Object o) {
		// Replaces the whole list with the page just received.
		mNewsList = (NewsList) o;
		setlistdata();
		mNoticeListener.OnNewsEndLoading();
	}

	@Override
	public void failureBack(int taskId, Throwable error) {
		mNoticeListener.OnNewsEndLoading();
	}

	public OnItemBarFocusListener getmOnItemBarFocusListener() {
		return mOnItemBarFocusListener;
	}

	public void setmOnItemBarFocusListener(
			OnItemBarFocusListener mOnItemBarFocusListener) {
		this.mOnItemBarFocusListener = mOnItemBarFocusListener;
	}

	public NoticeActivityListener getmNoticeActivityListener() {
		return mNoticeActivityListener;
	}

	public void setmNoticeActivityListener(
			NoticeActivityListener mNoticeActivityListener) {
		this.mNoticeActivityListener = mNoticeActivityListener;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
}
