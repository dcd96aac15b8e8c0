/*
 * Runs the main TV screen: four Mainbar tabs swap fragments inside the single R.id.fragment
 * container, and currentFragment records which one is showing. Each switch hides currentFragment,
 * then adds the target fragment if it is not attached yet or shows it if it is. The fragments call
 * back through the listener interfaces to move focus between tabs, toggle the shared progress bar
 * and deliver weather data. That weather data sets the background, the portrait image, the update
 * time and the warning banner. The back key leads from consult content back to the air-information
 * list, or otherwise asks whether to exit. An update-download flow reports progress to a
 * ProgressDialog through Handler messages.
 */
package com.rennevan.chinaweathertv;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.rennevan.chinaweathertv.entity.ConsultContent;
import com.rennevan.chinaweathertv.entity.GetWeather;
import com.rennevan.chinaweathertv.entity.UpdateVersion;
import com.rennevan.chinaweathertv.entity.WarningInfo;
import com.rennevan.chinaweathertv.entity.WeatherFactInfo;
import com.rennevan.chinaweathertv.fragment.Fragment_AirInformation;
import com.rennevan.chinaweathertv.fragment.Fragment_Cityair;
import com.rennevan.chinaweathertv.fragment.Fragment_ConsultContent;
import com.rennevan.chinaweathertv.fragment.Fragment_National_weather;
import com.rennevan.chinaweathertv.fragment.Fragment_video;
import com.rennevan.chinaweathertv.fragment.NoticeActivityListener;
import com.rennevan.chinaweathertv.fragment.NoticeListener;
import com.rennevan.chinaweathertv.fragment.OnItemBarFocusListener;
import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.rennevan.chinaweathertv.utils.CommonUtil;
import com.rennevan.chinaweathertv.utils.DownloadTask;
import com.rennevan.chinaweathertv.utils.ImageCompress;
import com.rennevan.chinaweathertv.utils.WeatherEnCode;
import com.rennevan.chinaweathertv.widget.Mainbar;
import com.rennevan.chinaweathertv.widget.PanelDonal;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherTvUIActivity extends BaseActivity implements View.OnClickListener, NoticeListener, View.OnFocusChangeListener, NoticeActivityListener, OnItemBarFocusListener {

    /**
     * Starts as an empty list so that onClick and onResume work before any weather arrives;
     * OnReadyGetWeather replaces it with whatever getWarningInfo returns, which may be null.
     */
    List<WarningInfo> mlist = new ArrayList<WarningInfo>();

    private Mainbar button1;
    private Mainbar button2;
    private Mainbar button3;
    private Mainbar button4;
    private Context mContext;


    int bg_n;
    int bg_y;
    LinearLayout warnlayout;
    ImageView warn_logo;
    TextView warn_text;
    private ProgressDialog mDownloadDialog;
    TextView updatetime;
    /**
     * Image address for the portrait view, set in OnReadyGetWeather and requested in showbg.
     */
    String bg_girl_url = "";
    private String mPageName = getClass().getName();

    /**
     * Handles messages posted by DownloadTask: 2 carries the total size as a Long, 3 the progress
     * as an Integer, 4 means finished and 5 means failed. All messages are dropped while
     * mDownloadDialog is null, so the dialog must exist before the task starts, as
     * createDownloadDialog ensures.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mDownloadDialog != null) {
                switch (msg.what) {
                    case 2:
                        Long total = (Long) msg.obj;
                        // intValue() truncates a Long above Integer.MAX_VALUE, so the maximum is
                        // only meaningful for sizes under about 2 GB.
                        mDownloadDialog.setMax(total.intValue());
                        break;
                    case 3:
                        Integer progress = (Integer) msg.obj;
                        mDownloadDialog.setProgress(progress);
                        break;
                    case 4:
                        mDownloadDialog.dismiss();
                        // Expects the downloaded package at cacheDir/weathertv.apk; the install
                        // intent below opens this path.
                        String apkPath = mContext.getCacheDir().getAbsolutePath() + "/weathertv.apk";
                        chmod("644", apkPath);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // NEW_TASK is set because the activity is started through mContext.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);

                        break;
                    case 5:
                        mDownloadDialog.dismiss();
                        Toast.makeText(mContext, "软件更新失败！", Toast.LENGTH_LONG).show();

                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    PanelDonal paneldonal;
    ImageView menshow_imageView;

    RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Turns off automatic per-activity duration tracking, so page timing comes only from the
        // onPageStart/onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.updateOnlineConfig(this);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);

        button1 = (Mainbar) findViewById(R.id.button1);
        button2 = (Mainbar) findViewById(R.id.button2);
        button4 = (Mainbar) findViewById(R.id.button4);
        button3 = (Mainbar) findViewById(R.id.button3);

        // When CommonUtil.showVideoModel returns false, the video tab's layout is hidden, but the
        // video fragment is still created and added below.
        if(!CommonUtil.showVideoModel(this)){
            //隐藏视频模块
            findViewById(R.id.video_layout).setVisibility(View.GONE);
        }

        progress = (ProgressBar) findViewById(R.id.progress);
        paneldonal = (PanelDonal) findViewById(R.id.paneldonal);
        menshow_imageView = (ImageView) findViewById(R.id.menshow_imageView);
        warnlayout = (LinearLayout) findViewById(R.id.warnlayout);
        warn_logo = (ImageView) findViewById(R.id.warn_logo);
        warn_text = (TextView) findViewById(R.id.warn_text);
        mQueue = Volley.newRequestQueue(getApplicationContext());
        // mCon and mContext both hold this activity; OnReadyGetWeather uses both.
        mCon = this;
        mContext = this;

        updatetime = (TextView) findViewById(R.id.updatetime);


        RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
        // Sets a default background right away; showbg later replaces it once weather data
        // arrives.
        Bitmap bm = ImageCompress.getimage(getResources(), R.drawable.set_index_bg2);
        main.setBackgroundDrawable(new BitmapDrawable(bm));
        warnlayout.setOnClickListener(this);
        button1.setOnFocusChangeListener(this);
        button2.setOnFocusChangeListener(this);
        button3.setOnFocusChangeListener(this);
        button4.setOnFocusChangeListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        fragmentManager = getFragmentManager();

        // Adds both the video and city-air fragments up front, hidden and shown respectively, so
        // the first tab switch to video finds it already added and only has to show it.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mFragment_video = new Fragment_video();
        mFragment_video.setmOnItemBarFocusListener(this);

        mFragment_Cityair = new Fragment_Cityair();
        mFragment_Cityair.setmOnItemBarFocusListener(this);
        mFragment_Cityair.setmNoticeListener(this);

        fragmentTransaction.add(R.id.fragment, mFragment_video);
        fragmentTransaction.add(R.id.fragment, mFragment_Cityair);
        // Records the initial transaction on the back stack. commitAllowingStateLoss is used here
        // and in every later switch, so a commit after state saving does not throw.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.hide(mFragment_video).show(mFragment_Cityair)
                .commitAllowingStateLoss();
        // Set before button1 takes focus. The resulting onFocusChange then sees Fragment_Cityair
        // as current and runs no second transaction.
        currentFragment = mFragment_Cityair;
        button1.requestFocus();


    }

    Context mCon;

    /**
     * A click is replayed as focus changes: the clicked tab is styled as focused, and two other
     * tabs get the unfocused styling. For button3 this is button1 and button2, not button4. The
     * warning banner opens WarningActivity with the current list passed as a Serializable extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                onFocusChange(button1, true);
                onFocusChange(button2, false);
                onFocusChange(button4, false);
                break;
            case R.id.button2:
                onFocusChange(button2, true);
                onFocusChange(button1, false);
                onFocusChange(button4, false);
                break;
            case R.id.button3:
                onFocusChange(button3, true);
                onFocusChange(button1, false);
                onFocusChange(button2, false);
                break;
            case R.id.button4:
                onFocusChange(button4, true);
                onFocusChange(button1, false);
                onFocusChange(button2, false);
                break;
            case R.id.warnlayout:
                if (mlist != null) {
                    Intent mintent = new Intent(this, WarningActivity.class);
                    mintent.putExtra("warnlist", (Serializable) mlist);
                    startActivity(mintent);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The superclass is called first, and false is returned whatever the key. Back leaves consult
     * content by clearing isConsultContent and reopening the air-information list with isbar
     * false, which focuses its list. Otherwise back shows the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        super.onKeyDown(keyCode, event);

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConsultContent) {
                isConsultContent = !isConsultContent;
                setFragment_AirInformation(false);
            } else {
                showExitDialog();
            }
        }

        return false;
    }

    /**
     * Sizes the exit dialog to half the screen. For a 1920x1080 display this gives a 960x540
     * window.
     */
    private void showExitDialog() {
        WindowManager manager = this.getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Exit_DialogStyle);
        builder.setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        // The custom view is set on the created AlertDialog, after the buttons were added through
        // the builder.
        alert.setView(LayoutInflater.from(this).inflate(R.layout.exit_dialog_view, null));
        alert.setIcon(android.R.drawable.ic_dialog_info);
        alert.show();
        // The size is applied after show(), once the dialog's window exists; setting it earlier
        // could be replaced by the default layout.
        alert.getWindow().setLayout(width / 2, height / 2);
    }

    /**
     * Takes the part after the last '|' of getL3, getL5 and getL1, for example "x|y|7" gives "7".
     * A value without '|' is used whole, because lastIndexOf returns -1. WeatherEnCode maps the
     * getL3 and getL5 parts to a background pair and, with getL1, to the portrait address. The
     * pair's first entry is the background resource id; the second, bg_y, controls whether the
     * portrait may show.
     */
    @Override
    public void OnReadyGetWeather(GetWeather mGetWeather) {
        WeatherFactInfo wfi = mGetWeather.getWeatherFactInfo();
        int[] bg = WeatherEnCode.getInstance(mContext).getBgWithCode(wfi.getL3().substring(wfi.getL3().lastIndexOf("|") + 1),
                wfi.getL5().substring(wfi.getL5().lastIndexOf("|") + 1), true);
        bg_n = bg[0];
        bg_y = bg[1];
        bg_girl_url = WeatherEnCode.getInstance(mContext).getShowGirl(wfi.getL3().substring(wfi.getL3().lastIndexOf("|") + 1),
                wfi.getL5().substring(wfi.getL5().lastIndexOf("|") + 1), wfi.getL1().substring(wfi.getL1().lastIndexOf("|") + 1));
        showbg(bg);

        // The same formatted update time is stored on the application object and shown locally.
        ChinaWeatherTV.getApplicationInstance().setUpdatetime(getDate());
        updatetime.setText(getDate());
        mlist = mGetWeather.getWarningInfo();
        // Only the first warning drives the banner; an empty or null list hides it.
        if (mlist != null && mlist.size() > 0) {
            WarningInfo mWarn = mlist.get(0);

            warnlayout.setVisibility(View.VISIBLE);
            WeatherEnCode mWeatherEnCode = WeatherEnCode.getInstance(mCon);
            // The level is set from getW6 before setImageResource replaces the drawable.
            warn_logo.setImageLevel(WeatherEnCode.sToI(mWarn.getW6()));
            warn_logo.setImageResource(WeatherEnCode.getAlertImageId(mWarn.getW4()));
            String reTime = mWarn.getW8();
            // A time in "yyyy-MM-dd HH:mm" is shortened to day and hour, for example day 07 at
            // 09:30 becomes "07日09时". If parsing fails, the raw string is kept and the stack trace
            // is printed.
            if (reTime != null && !"".equals(reTime)) {
                try {
                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date dDate = format.parse(mWarn.getW8());
                    DateFormat format2 = new SimpleDateFormat("dd日HH时");
                    reTime = format2.format(dDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Builds getW1 + time + "发布" + getW7 + getW5 + "预警". The text colour comes from getW7
            // through getWarnclassColor, and Color.parseColor throws if that string is not a valid
            // colour.
            warn_text.setText(new StringBuilder().append(mWarn.getW1()).append(reTime).append("发布").append(mWarn.getW7())
                    .append(mWarn.getW5()).append("预警").toString());

            warn_text.setTextColor(Color.parseColor(mWeatherEnCode.getWarnclassColor(mWarn.getW7())));
        } else {
            warnlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds "MM/dd<full-width space>HH" followed by the updatetime string resource. Calendar
     * months start at 0, so March (index 2) becomes "03" after the +1 and the zero padding.
     */
    public String getDate() {
        long longtime = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(longtime);
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        mMonth = mMonth + 1;
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        String sM = mMonth + "";
        if (mMonth < 10) {
            sM = "0" + mMonth;
        }
        String smDay = mDay + "";
        if (mDay < 10) {
            smDay = "0" + mDay;
        }
        return new String(sM + "/" + smDay + "　" + sdf.format(new Date(System.currentTimeMillis())) + getString(R.string.updatetime));
    }

    /**
     * Ends the manual page timing that onResume starts, using the class name as the page name.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    protected void onStop() {
        super.onStop();
    }


    /**
     * Re-derives the banner's visibility from mlist each time the activity returns, using the same
     * rule as OnReadyGetWeather.
     */
    @Override
    protected void onResume() {
        if (mlist != null && mlist.size() > 0) {
            warnlayout.setVisibility(View.VISIBLE);
        } else {
            warnlayout.setVisibility(View.GONE);
        }
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * Requests update information asynchronously. A non-null result is shown as a dialog, and
     * failures are ignored.
     */
    private void updateVersion() {
        UpdateVersion version = new UpdateVersion();
        version.setListener(new BackInterfaceListener() {

            @Override
            public void succeedBack(int taskId, Object o) {
                if (o != null) {
                    final UpdateVersion update = (UpdateVersion) o;
                    showNewVersion(update);
                }
            }

            @Override
            public void failureBack(int taskId, Throwable error) {

            }
        });
        UpdateVersion.updateVersion(this, version);
    }

    /**
     * Confirming starts the download from the URL in the update data; cancelling does nothing.
     */
    private void showNewVersion(final UpdateVersion update) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.update_version)).setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(update.getMsg()).setPositiveButton(getString(R.string.exit), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                createDownloadDialog(update.getData().getUrl());
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    /**
     * The dialog is created and shown before the task starts, because mHandler ignores progress
     * messages while mDownloadDialog is null. Cancelling sets a flag on the application object;
     * the task itself is not stopped here.
     */
    private void createDownloadDialog(String downloadUrl) {
        mDownloadDialog = new ProgressDialog(mContext);
        mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDownloadDialog.setTitle("软件更新");
        mDownloadDialog.setIndeterminate(false);
        mDownloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                ChinaWeatherTV.getApplicationInstance().setCancelDownload(true);
            }
        });
        mDownloadDialog.show();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        DownloadTask mDownloadTask = new DownloadTask(mContext, mHandler);
        mDownloadTask.execute(downloadUrl);
    }

    /**
     * Runtime.exec starts the chmod process and returns without waiting for it; an IOException is
     * only printed.
     */
    public void chmod(String permission, String path) {
        try {
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    int by_this = -1;
    Fragment_AirInformation mFragment_AirInformation;
    Fragment_Cityair mFragment_Cityair;
    Fragment_ConsultContent mFragment_ConsultContent;
    Fragment_National_weather mFragment_Nationwide;
    Fragment_video mFragment_video;
    /**
     * Focus gain restyles all four tabs, bolding and highlighting the focused one; button3 uses
     * selector drawables instead of colours. The matching fragment becomes current unless it
     * already is. Focus loss only unbolds the tab and passes the change to its FocusChange.
     * Button4 delegates to setFragment_AirInformation(true).
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            if (v.getId() == button1.getId()) {

                button1.FocusChange(hasFocus);
                button1.setBackgroundResource(R.color.teb_blue);
                button1.textView.getPaint().setFakeBoldText(true);
                button2.setBackgroundResource(R.color.translate);
                button2.textView.getPaint().setFakeBoldText(false);
                button3.setBackgroundResource(R.drawable.mainitem_selector);
                button3.textView.getPaint().setFakeBoldText(false);
                button4.setBackgroundResource(R.color.translate);
                button4.textView.getPaint().setFakeBoldText(false);
                // The instanceof test avoids a transaction when the tab's fragment is already
                // current. It also blocks the switch when, for example, focus returns to a tab
                // whose fragment is already showing.
                if (!(currentFragment instanceof Fragment_Cityair)) {

                    if (mFragment_Cityair == null) {
                        mFragment_Cityair = new Fragment_Cityair();
                    }
                    // Listeners are set again on every switch, covering the case where the field
                    // was rebuilt just above.
                    mFragment_Cityair.setmOnItemBarFocusListener(this);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (!mFragment_Cityair.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.fragment, mFragment_Cityair).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.hide(currentFragment).show(mFragment_Cityair).commitAllowingStateLoss();
                    }
                    currentFragment = mFragment_Cityair;

                }

            } else if (v.getId() == button2.getId()) {
                button2.FocusChange(hasFocus);
                button2.setBackgroundResource(R.color.teb_blue);
                button2.textView.getPaint().setFakeBoldText(true);
                button1.setBackgroundResource(R.color.translate);
                button1.textView.getPaint().setFakeBoldText(false);
                button3.setBackgroundResource(R.drawable.mainitem_selector);
                button3.textView.getPaint().setFakeBoldText(false);
                button4.setBackgroundResource(R.color.translate);
                button4.textView.getPaint().setFakeBoldText(false);
                if (!(currentFragment instanceof Fragment_National_weather)) {

                    if (mFragment_Nationwide == null) {
                        mFragment_Nationwide = new Fragment_National_weather();
                    }
                    mFragment_Nationwide.setmOnItemBarFocusListener(this);
                    mFragment_Nationwide.setmNoticeListener(this);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (!mFragment_Nationwide.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.fragment, mFragment_Nationwide).commitAllowingStateLoss();
                    } else {
                        fragmentTransaction.hide(currentFragment).show(mFragment_Nationwide).commitAllowingStateLoss();
                    }
                    currentFragment = mFragment_Nationwide;

                }

            } else if (v.getId() == button3.getId()) {
                button3.FocusChange(hasFocus);
                button3.setBackgroundResource(R.drawable.mainitem_selector2);
                button3.textView.getPaint().setFakeBoldText(true);
                button2.setBackgroundResource(R.drawable.mainitem_selector);
                button2.textView.getPaint().setFakeBoldText(false);
                button1.setBackgroundResource(R.drawable.mainitem_selector);
                button1.textView.getPaint().setFakeBoldText(false);
                button4.setBackgroundResource(R.drawable.mainitem_selector);
                button4.textView.getPaint().setFakeBoldText(false);
                // The shared progress bar is hidden on entering the video tab, so a loading
                // spinner left by another fragment does not stay on screen.
                if (progress.getVisibility() == View.VISIBLE) {
                    progress.setVisibility(View.GONE);
                }
                if (!(currentFragment instanceof Fragment_video)) {
                    if (mFragment_video == null) {
                        mFragment_video = new Fragment_video();
                    }
                    mFragment_video.setmOnItemBarFocusListener(this);
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    if (!mFragment_video.isAdded()) {
                        fragmentTransaction.hide(currentFragment).add(R.id.fragment, mFragment_video).commitAllowingStateLoss();

                    } else {
                        fragmentTransaction.hide(currentFragment).show(mFragment_video).commitAllowingStateLoss();
                    }
                    currentFragment = mFragment_video;

                }


            } else if (v.getId() == button4.getId()) {

                button4.FocusChange(hasFocus);
                button1.setBackgroundResource(R.color.translate);
                button1.textView.getPaint().setFakeBoldText(false);
                button4.setBackgroundResource(R.color.teb_blue);
                button4.textView.getPaint().setFakeBoldText(true);
                button3.setBackgroundResource(R.drawable.mainitem_selector);
                button3.textView.getPaint().setFakeBoldText(false);
                button2.setBackgroundResource(R.color.translate);
                button2.textView.getPaint().setFakeBoldText(false);
                setFragment_AirInformation(true);

            }
        } else {
            if (v.getId() == button4.getId()) {
                button4.textView.getPaint().setFakeBoldText(false);
                button4.FocusChange(hasFocus);
            } else if (v.getId() == button3.getId()) {
                button3.textView.getPaint().setFakeBoldText(false);
                button3.FocusChange(hasFocus);
            } else if (v.getId() == button2.getId()) {
                button2.textView.getPaint().setFakeBoldText(false);
                button2.FocusChange(hasFocus);
            } else if (v.getId() == button1.getId()) {
                button1.textView.getPaint().setFakeBoldText(false);
                button1.FocusChange(hasFocus);
            }

        }

    }


    /**
     * Shared by every switch method. fragmentManager is set in onCreate, and currentFragment names
     * the fragment to hide in the next transaction.
     */
    FragmentManager fragmentManager;
    Fragment currentFragment;



    /**
     * isbar is true when reached from the button4 tab and false when returning from consult
     * content. comefrombar is written before the commit so the fragment can read it, and only a
     * re-show with isbar false moves focus into its listView. Nothing happens if the
     * air-information fragment is already current.
     */
    void setFragment_AirInformation(boolean isbar) {
        if (!(currentFragment instanceof Fragment_AirInformation)) {
            if (mFragment_AirInformation == null) {
                mFragment_AirInformation = new Fragment_AirInformation();
            }
            mFragment_AirInformation.setmNoticeListener(this);
            mFragment_AirInformation.setmNoticeActivityListener(this);
            mFragment_AirInformation.setmOnItemBarFocusListener(this);
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            mFragment_AirInformation.comefrombar = isbar;
            if (!mFragment_AirInformation.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(R.id.fragment, mFragment_AirInformation).commitAllowingStateLoss();
            } else {
                if (!isbar)
                    mFragment_AirInformation.listView.requestFocus();
                fragmentTransaction.hide(currentFragment).show(mFragment_AirInformation).commitAllowingStateLoss();

            }
            currentFragment = mFragment_AirInformation;

        }
    }

    /**
     * isConsultContent is set before anything else, so the back key treats this as consult mode
     * even when the fragment is already showing.
     */
    @Override
    public void OnConsultContentClick(ConsultContent mConsultContent) {
        isConsultContent = true;
        if (!(currentFragment instanceof Fragment_ConsultContent)) {

            if (mFragment_ConsultContent == null) {
                mFragment_ConsultContent = new Fragment_ConsultContent();
                mFragment_ConsultContent.setmNoticeListener(this);
                mFragment_ConsultContent.setmOnItemBarFocusListener(this);
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Requesting focus on button4 can run onFocusChange and
            // setFragment_AirInformation(true) before currentFragment changes below. Normally air
            // information is current then, and that call does nothing.
            button4.requestFocus();

            // The content is handed over before the commit, so the fragment has it when it is
            // added or shown.
            mFragment_ConsultContent.setmConsultContent(mConsultContent);
            if (!mFragment_ConsultContent.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(R.id.fragment, mFragment_ConsultContent).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(currentFragment).show(mFragment_ConsultContent).commitAllowingStateLoss();
            }
            currentFragment = mFragment_ConsultContent;

        }

    }

    public boolean isConsultContent = false;
    /**
     * Last sheet reported by OnViewFlipperShow, reused by OnViewShow to decide portrait
     * visibility.
     */
    private int sheet = 0;

    @Override
    public void OnItemHide(int itemnumber) {

    }


    /**
     * Maps item numbers 1 to 4 to the matching tab; other numbers are ignored.
     */
    @Override
    public void OnItemBarFocus(int itemnumber) {
        if (itemnumber == 2) {
            button2.requestFocus();

        } else if (itemnumber == 1) {
            button1.requestFocus();

        } else if (itemnumber == 3) {

            button3.requestFocus();
        } else if (itemnumber == 4) {
            button4.requestFocus();
        }
    }


    /**
     * On sheet 0 the portrait shows only when bg_y > 0. Any other sheet hides it, and sheet 0 with
     * bg_y <= 0 leaves its visibility unchanged.
     */
    @Override
    public void OnViewFlipperShow(int sheet) {
        this.sheet = sheet;
        paneldonal.setSheet(sheet);
        if (sheet == 0 && bg_y > 0)
            menshow_imageView.setVisibility(View.VISIBLE);

        if (sheet != 0)
            menshow_imageView.setVisibility(View.GONE);

    }

    /**
     * The background bitmap is cached under its resource id in the application's LruCache and
     * decoded only on a miss. A failed decode caches nothing and leaves the current background in
     * place. The id is still stored on the application object.
     */
    private void showbg(int[] bg) {
        RelativeLayout main = (RelativeLayout) findViewById(R.id.main);
        LruCache<Integer, Bitmap> cache = ChinaWeatherTV.getApplicationInstance().getCache();
        if (cache.get(bg[0]) == null) {
            Bitmap bitmap = ImageCompress.getimage(getResources(), bg[0]);
            if (bitmap != null) {
                cache.put(bg[0], bitmap);
            }
        }
        ChinaWeatherTV.getApplicationInstance().setBgId(bg[0]);
        if (cache.get(bg[0]) != null) {
            main.setBackgroundDrawable(new BitmapDrawable(cache.get(bg[0])));
        }

        // Width and height 0 ask Volley not to scale the image. Volley delivers both callbacks on
        // the main thread; success shows the bitmap, failure shows show_default, and either one
        // hides the progress bar.
        ImageRequest imageRequest = new ImageRequest(bg_girl_url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                menshow_imageView.setImageBitmap(response);
                progress.setVisibility(View.GONE);
            }
        }, 0, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                menshow_imageView.setImageResource(R.drawable.show_default);
                progress.setVisibility(View.GONE);
            }
        });

        mQueue.add(imageRequest);
    }

    /**
     * Hiding removes both the panel and the portrait. Showing restores the panel and applies the
     * same sheet and bg_y rule as OnViewFlipperShow.
     */
    @Override
    public void OnViewShow(boolean hidden) {
        if (hidden) {
            paneldonal.setVisibility(View.GONE);
            menshow_imageView.setVisibility(View.GONE);
        } else {
            paneldonal.setVisibility(View.VISIBLE);
            if (sheet == 0 && bg_y > 0)
                menshow_imageView.setVisibility(View.VISIBLE);
            if (sheet != 0)
                menshow_imageView.setVisibility(View.GONE);
        }

    }

    /**
     * One progress bar shared by the city, national-weather and news loading callbacks; whichever
     * start or end arrives last decides its visibility.
     */
    private ProgressBar progress;

    @Override
    public void OnChangeCity() {
        progress.setVisibility(View.VISIBLE);
        button3.isFocusable();
    }

    @Override
    public void OnNationalWeatherStartLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnNationalWeatherEndLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void OnNewsStartLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnNewsEndLoading() {
        progress.setVisibility(View.GONE);
    }

    @Override
    public void OnNewsContentStartLoading() {
        progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnNewsContentEndLoading() {
        progress.setVisibility(View.GONE);
    }

    /**
     * Focus moves to the warning banner only when it is visible and the caller asks for focus.
     */
    @Override
    public void OnWarnFocus(boolean warnFocus) {
        if (warnlayout != null && warnlayout.getVisibility() == View.VISIBLE && warnFocus) {
            warnlayout.requestFocus();
        }

    }
}
