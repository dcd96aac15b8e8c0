/*
 * Turns numeric codes from weather data into display text and picks matching images. On first use
 * it loads string-array resources into lookup maps, most keyed by array position and one keyed by
 * a parallel code array. getInstance builds one shared instance from the first Context it
 * receives, and every later call returns that instance. Text lookups return "" for unknown codes.
 * getBgWithCode and getShowGirl sort a weather code and a wind level into the same groups,
 * returning drawables or an image URL. The static getAlertImageId and sToI need no instance.
 */
package com.rennevan.chinaweathertv.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rennevan.chinaweathertv.R;

import java.util.HashMap;

/**
 * 天气,风向,指数等转码工具
 * 
 */
public class WeatherEnCode {
	/**
	 * Set by the first getInstance call and reused after that, so it keeps the Context passed on
	 * that call.
	 */
	public static WeatherEnCode instance;
	private Context context;

	/**
	 * Most maps are keyed by array position as an unpadded decimal string ("0", "1", …). indexCode
	 * is keyed by entries of index_coding, and warn_class_color by warn_class text.
	 */
	private HashMap<String, String> weatherCode, windCode, directionCode,
			indexCode, week_Days, week_Days2, warn_type, warn_class, warn_class_color;
	/**
	 * getShowGirl appends the computed file name and ".png" to this prefix.
	 */
	private static final String BASE_IMAGE_URL = "http://mobile.dallanor.com.cn/dptq/images/smarttv/";

	/**
	 * The maps must exist before initData fills them.
	 */
	private WeatherEnCode(Context context) {
		this.context = context;
		weatherCode = new HashMap<String, String>();
		windCode = new HashMap<String, String>();
		directionCode = new HashMap<String, String>();
		indexCode = new HashMap<String, String>();
		week_Days = new HashMap<String, String>();
		week_Days2 = new HashMap<String, String>();
		warn_type = new HashMap<String, String>();
		warn_class = new HashMap<String, String>();
		warn_class_color = new HashMap<String, String>();
		initData();
	}

	private void initData() {
		// 预警标题类型
		String[] warnclass = context.getResources().getStringArray(
				R.array.warn_class);
		if (warnclass != null) {
			for (int i = 0; i < warnclass.length; i++) {
				// Keys carry no zero padding, so getWarnclass("01") finds nothing while
				// getWarnclass("1") does.
				final String key = String.valueOf(i);
				warn_class.put(key, warnclass[i]);
			}
		}
		
		String[] warnclasscolor = context.getResources().getStringArray(
				R.array.warn_class_color);
		if (warnclasscolor != null) {
			for (int i = 0; i < warnclasscolor.length; i++) {
				// Keys are the warn_class string at the same position, so getWarnclassColor
				// expects the class text rather than its index. The two arrays are paired by
				// position.
				warn_class_color.put(warnclass[i], warnclasscolor[i]);
			}
		}
		
		// 预警类型
		String[] warntype = context.getResources()
				.getStringArray(R.array.warn_type);
		if (warntype != null) {
			for (int i = 0; i < warntype.length; i++) {
				final String key = String.valueOf(i);
				warn_type.put(key, warntype[i]);
			}
		}

		// 天气现象
		String[] weather = context.getResources().getStringArray(
				R.array.weather_coding);
		if (weather != null) {
			for (int i = 0; i < weather.length; i++) {
				String key = "";
				// Weather keys are two digits below 10 ("00".."09") and plain from 10 upward.
				// Positions 34 and 35 map to "53" and "99", so i=7 gives "07" and i=34 gives "53".
				// A caller must pass "07"; getWeatherCode("7") returns "".
				if (i < 10) {
					key = String.valueOf("0" + i);
				} else if (i == 34) {
					key = "53";
				} else if (i == 35) {
					key = "99";
				} else {
					key = String.valueOf(i);
				}
				weatherCode.put(key, weather[i]);
			}
		}
		// 风力
		String[] wind = context.getResources().getStringArray(
				R.array.wind_coding);
		if (wind != null) {
			for (int i = 0; i < wind.length; i++) {
				final String key = String.valueOf(i);
				windCode.put(key, wind[i]);
			}
		}
		// 风向
		String[] direction = context.getResources().getStringArray(
				R.array.direction_coding);
		if (direction != null) {
			for (int i = 0; i < direction.length; i++) {
				final String key = String.valueOf(i);
				directionCode.put(key, direction[i]);
			}
		}
		// 星期
		String[] weekDays = context.getResources().getStringArray(
				R.array.week_Days);
		if (weekDays != null) {
			for (int i = 0; i < weekDays.length; i++) {
				final String key = String.valueOf(i);
				week_Days.put(key, weekDays[i]);
			}
		}
		// 周
		String[] weekDays2 = context.getResources().getStringArray(
				R.array.week_Days2);
		if (weekDays != null) {
			for (int i = 0; i < weekDays2.length; i++) {
				final String key = String.valueOf(i);
				week_Days2.put(key, weekDays2[i]);
			}
		}
		// 指数
		String[] index_Code = context.getResources().getStringArray(
				R.array.index_coding);
		String[] index_name = context.getResources().getStringArray(
				R.array.index_name);
		// The index map is filled only when both arrays exist and have equal length. Otherwise it
		// stays empty and getIndexCode returns "" for every code.
		if (index_Code != null && index_name != null
				&& index_Code.length == index_name.length) {
			for (int i = 0; i < index_Code.length; i++) {
				final String key = index_Code[i];
				indexCode.put(key, index_name[i]);
			}
		}
	}

	/**
	 * Only the first call's context is used to build the maps. Later calls ignore their argument.
	 */
	public static WeatherEnCode getInstance(Context context) {
		if (instance == null) {
			instance = new WeatherEnCode(context);
		}
		return instance;
	}

	/**
	 * Returns "" rather than null for a missing or null code. The other lookup getters work the
	 * same way.
	 */
	public String getWeekDays(String code) {
		return week_Days.containsKey(code) ? week_Days.get(code) : "";
	}
	
	public String getWeekDays2(String code) {
		return week_Days2.containsKey(code) ? week_Days2.get(code) : "";
	}

	public String getIndexCode(String code) {
		return indexCode.containsKey(code) ? indexCode.get(code) : "";
	}

	public String getWeatherCode(String code) {
		return weatherCode.containsKey(code) ? weatherCode.get(code) : "";
	}

	public String getWindCode(String code) {
		return windCode.containsKey(code) ? windCode.get(code) : "";
	}

	public String getDirectionCode(String code) {
		return directionCode.containsKey(code) ? directionCode.get(code) : "";
	}

	/**
	 * 根据风力和天气现象获取天气背景图
	 * 
	 * @param windCode
	 * @param weatherCode
	 * @param isPerson
	 * @return 背景图及其 _p 图的 R.drawable.id
	 */
	public int[] getBgWithCode(String windCode, String weatherCode, boolean isPerson) {
		// A wind code that does not parse stays -1. That counts as below 3 and selects the calm
		// variant.
		int code = -1;
		try {
			code = Integer.valueOf(windCode);
		} catch (Exception e) {
		}
		// A weather code that does not parse stays -1 and matches no branch, leaving bg as {0, 0}.
		int wcode = -1;
		try {
			wcode = Integer.valueOf(weatherCode);
		} catch (Exception e) {
		}
		// bg[0] is the background and bg[1] its _p counterpart.
		int[]bg = new int[2];
		// Wind level 3 splits calm from windy variants. The haze branch ignores wind. Example:
		// weather "07" parses to 7 (range 3–12) and wind "4" is ≥3, giving bg_rain_gale.
		if ((wcode == 0 || wcode == 99) && code < 3) {
			// 晴
			bg[0] = R.drawable.sunny_bg;
			bg[1] = R.drawable.bg_fine_p;
		} else if ((wcode == 0 || wcode == 99) && code >= 3) {
			// 晴有风
			bg[0] = R.drawable.bg_fine_gale;
			bg[1] = R.drawable.bg_fine_gale_p;
		} else if ((wcode == 1 || wcode == 2 || wcode == 18) && code < 3) {
			// 阴无风
			bg[0] = R.drawable.bg_overcast;
			bg[1] = R.drawable.bg_overcast_p;
		} else if ((wcode == 1 || wcode == 2 || wcode == 18) && code >= 3) {
			// 阴有风
			bg[0] = R.drawable.bg_overcast_galge;
			bg[1] = R.drawable.bg_overcast_galge_p;
		} else if ((wcode == 20 || wcode == 53) || (wcode>=29 && wcode<=31)) {
			// 雾霾
			bg[0] = R.drawable.bg_haze;
			bg[1] = R.drawable.bg_haze_p;
		} else if (((wcode == 19 || wcode == 32) 
				||((wcode >= 3 && wcode <= 12)
						|| (wcode >= 21 && wcode <= 25))
				) && code < 3) {
			// 有雨无风
			bg[0] = R.drawable.bg_rain;
			bg[1] = R.drawable.bg_rain_p;
		} else if (((wcode == 19 || wcode == 32) 
				|| (wcode >= 3
				&& wcode <= 12)
				|| (wcode >= 21 && wcode <= 25)) && code >= 3) {
			// 有雨有风
			bg[0] = R.drawable.bg_rain_gale;
			bg[1] = R.drawable.bg_rain_gale_p;
		} else if ((wcode == 33 || (wcode >= 13 && wcode <= 17) || (wcode >= 26 && wcode <= 28))
				&& code < 3) {
			// 下雪
			bg[0] = R.drawable.bg_snow;
			bg[1] = R.drawable.bg_snow_p;
		} else if ((wcode == 33 || (wcode >= 13 && wcode <= 17) || (wcode >= 26 && wcode <= 28))
				&& code >= 3) {
			// 下雪有风
			bg[0] = R.drawable.bg_snow;
			bg[1] = R.drawable.bg_snow_p;
		}
		return bg;
	}

	/**
	 * 根据风力、天气现象和温度拼出人物图片地址
	 * 
	 * @param windCode
	 * @param weatherCode
	 * @param temp
	 * @return 图片 url
	 */
	public String getShowGirl(String windCode, String weatherCode, String temp) {
		
		// A temperature that does not parse, including a decimal such as "25.5", stays -1. That
		// falls in the -10..4 band and appends "6".
		int wd = -1;
		try {
			wd = Integer.valueOf(temp);
		} catch (Exception e) {
		}
		int code = -1;
		try {
			code = Integer.valueOf(windCode);
		} catch (Exception e) {
		}
		int wcode = -1;
		try {
			wcode = Integer.valueOf(weatherCode);
		} catch (Exception e) {
		}
		// The name is a three-digit weather/wind group followed by one temperature digit. Example:
		// weather "01", wind "2", temp "30" gives "010" then "2", so "0102.png".
		StringBuffer sb = new StringBuffer();
		if ((wcode == 0 || wcode == 99) && code < 3) {
			// 晴
			sb.append("000");
		} else if ((wcode == 0 || wcode == 99) && code >= 3) {
			// 晴有风
			sb.append("001");
		} else if ((wcode == 1 || wcode == 2 || wcode == 18) && code < 3) {
			// 阴无风
			sb.append("010");
		} else if ((wcode == 1 || wcode == 2 || wcode == 18) && code >= 3) {
			// 阴有风
			sb.append("011");
		} else if ((wcode == 20 || wcode == 53) || (wcode>=29 && wcode<=31)) {
			// 雾霾
			sb.append("020");
		} else if (((wcode == 19 || wcode == 32) 
				||((wcode >= 3 && wcode <= 12)
						|| (wcode >= 21 && wcode <= 25))
				) && code < 3) {
			// 有雨无风
			sb.append("030");
		} else if (((wcode == 19 || wcode == 32) 
				|| (wcode >= 3
				&& wcode <= 12)
				|| (wcode >= 21 && wcode <= 25)) && code >= 3) {
			// 有雨有风
			sb.append("031");
		} else if ((wcode == 33 || (wcode >= 13 && wcode <= 17) || (wcode >= 26 && wcode <= 28))
				&& code < 3) {
			// 下雪
			sb.append("040");
		} else if ((wcode == 33 || (wcode >= 13 && wcode <= 17) || (wcode >= 26 && wcode <= 28))
				&& code >= 3) {
			// 下雪有风
			sb.append("041");
		}
		
		// The bands are checked from hottest down: ≥32→1, 27–31→2, 22–26→3, 16–21→4, 5–15→5,
		// -10–4→6, below -10→7.
		if(wd>=32) {
		    sb.append("1");
        } else if(wd>=27 && wd<32) {
        	sb.append("2");
        } else if(wd>=22 && wd<27) {
        	sb.append("3");
        } else if(wd>=16 && wd<22) {
        	sb.append("4");
        } else if(wd>=5 && wd<16) {
        	sb.append("5");
        } else if(wd>=-10 && wd<5) {
        	sb.append("6");
        } else if(wd < -10) {
        	sb.append("7");
        }
		
		// If the weather code matched no group, only the temperature digit is used, e.g.
		// ".../6.png".
		String url = BASE_IMAGE_URL+sb.toString()+".png";
		return url;
	}
	
	public String getWarnclass(String code) {
		return warn_class.containsKey(code) ? warn_class.get(code) : "";
	}
	
	/**
	 * The key is warn_class text, as built in initData, not a numeric index.
	 */
	public String getWarnclassColor(String code) {
		return warn_class_color.containsKey(code) ? warn_class_color.get(code) : "";
	}
	
	public String getWarntype(String code) {
		return warn_type.containsKey(code) ? warn_type.get(code) : "";
	}
	
	/**
	 * 获取预警icon
	 * @param type
	 * @return R.drawable.id
	 */
	public final static int getAlertImageId(String type){
		// 0 is returned when no icon applies: an empty type, an unknown gd code, or a number
		// outside 1–14.
		int resId = 0;
		if(!TextUtils.isEmpty(type)){
			// Codes starting with "gd" are matched exactly by getGdAlertId. Others are converted
			// with sToI, so "3" gives alert_bx and "3.6" rounds to 4, giving alert_hc.
			if(type.startsWith("gd")){
				resId = getGdAlertId(type);
			} else {
				int temp = sToI(type);
				switch(temp){
				case 1:
					resId = R.drawable.alert_tf;
					break;
				case 2:
					resId = R.drawable.alert_by;
					break;
				case 3:
					resId = R.drawable.alert_bx;
					break;
				case 4:
					resId = R.drawable.alert_hc;
					break;
				case 5:
					resId = R.drawable.alert_df;
					break;
				case 6:
					resId = R.drawable.alert_scb;
					break;
				case 7:
					resId = R.drawable.alert_gw;
					break;
				case 8:
					resId = R.drawable.alert_gh;
					break;
				case 9:
					resId = R.drawable.alert_ld;
					break;
				case 10:
					resId = R.drawable.alert_bb;
					break;
				case 11:
					resId = R.drawable.alert_sd;
					break;
				case 12:
					resId = R.drawable.alert_dw;
					break;
				case 13:
					resId = R.drawable.alert_m;
					break;
				case 14:
					resId = R.drawable.alert_dljb;
					break;
				}
			}
		}
		return resId;
	}
	
	private final static int getGdAlertId(String code){
		int i = 0;
		// Matching is exact, so "gd1" or "GD01" returns 0.
		if(TextUtils.equals(code, "gd01")){
			i = R.drawable.alert_gd01;
		} else if(TextUtils.equals(code, "gd02")){
			i = R.drawable.alert_gd02;
		} else if(TextUtils.equals(code, "gd03")){
			i = R.drawable.alert_gd03;
		} else if(TextUtils.equals(code, "gd04")){
			i = R.drawable.alert_gd04;
		} else if(TextUtils.equals(code, "gd05")){
			i = R.drawable.alert_gd05;
		} else if(TextUtils.equals(code, "gd06")){
			i = R.drawable.alert_gd06;
		} else if(TextUtils.equals(code, "gd07")){
			i = R.drawable.alert_gd07;
		} else if(TextUtils.equals(code, "gd08")){
			i = R.drawable.alert_gd08;
		} else if(TextUtils.equals(code, "gd09")){
			i = R.drawable.alert_gd09;
		} else if(TextUtils.equals(code, "gd10")){
			i = R.drawable.alert_gd10;
		} 
		return i;
	}
	
	/**
	 * Returns -1 for an empty or unparseable string. A string containing "." is parsed as a float
	 * and rounded with Math.round, so "2.5"→3 and "-2.5"→-2.
	 */
	public final static int sToI(String str){
		int i = -1;
		if(!TextUtils.isEmpty(str)){
			if(str.contains(".")){
				try{
					float j = Float.parseFloat(str);
					i = Math.round(j);
				} catch (NumberFormatException e){
				}
			} else {
				try{
					i = Integer.parseInt(str);
				} catch (NumberFormatException e){
				}
			}
		}
		return i;
	}
}
