/*
 * Searches cities from free text. search classifies the text as letters, digits, Chinese or other,
 * fills the matching parameters and requests page 0 with 20 results through WeatherAPI, using this
 * object as handler. onComplete checks the status, stores records and total, and passes this
 * object to the listener; a failure status becomes a Throwable carrying the server's msg.
 */
package com.rennevan.chinaweathertv.entity;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dallanor.api.WeatherAPI;

import com.rennevan.chinaweathertv.utils.BackInterfaceListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCity extends BaseEntity implements Serializable {

	
	/**
	 * Filled by onComplete; the listener reads it after succeedBack.
	 */
	public List<City> records;
	
	/**
	 * API 请求的上下文
	 */
	private Context context;
	
	
	/**
	 * 返回总共的条数
	 */
	private int total;
	
	private Gson gson;
	/**
	 * 构造器
	 * 
	 * @param listener
	 *            返回的接口
	 * @param taskId
	 *            操作类型
	 */
	public SearchCity(Context context, BackInterfaceListener listener,
			int taskId) {
		this.context = context;
		this.listener = listener;
		this.taskId = taskId;
		gson = new Gson();
	}

	/**
	 * 根据名字，邮编，区号， 城市的拼音或者关键字搜索城市
	 * 
	 * @param nameZh
	 *            城市中文名字
	 * @param nameEn
	 *            城市英文名字 或者拼音
	 * @param areaId
	 *            城市区域ID
	 * @param postCode
	 *            邮政编码
	 * @param telCode
	 *            电话区号
	 * @param keyWord
	 *            查询关键字
	 * @param pageIndex
	 *            从0开始
	 * @param pageSize
	 */
	private void searchCity(String nameZh, String nameEn, String areaId,
			String postCode, String telCode, String keyWord, int pageIndex,
			int pageSize) {

		WeatherAPI.searchCity(context, nameZh, nameEn, areaId, postCode,
				telCode, keyWord, pageIndex, pageSize, this);

	}

	/**
	 * 根据输入的类型来判断那种请求
	 * 
	 * @param keyWords
	 * 
	 * 
	 */
	public void search(String keyWords) {
		String nameZh = null;
		String nameEn = null;
		String areaId = null;
		String postCode = null;
		String telCode = null;
		String keyWord = null;
		// Order matters. "" matches the letter pattern and goes to nameEn. "abc北" is not all
		// letters or digits but has a Chinese character, so it goes to nameZh. "bei jing" falls
		// through to keyWord.
		if (isLetter(keyWords)) {
			nameEn = keyWords;
		} else if (isNumeric(keyWords)) {
			// All-digit input is sent as area id, postal code and phone code at once, e.g. "010"
			// fills all three.
			areaId = keyWords;
			postCode = keyWords;
			telCode = keyWords;
		} else if (isChinese(keyWords)) {
			nameZh = keyWords;
		} else {
			keyWord = keyWords;
		}
		// Each search asks for the first page (index 0) with 20 results.
		searchCity(nameZh, nameEn, areaId, postCode, telCode, keyWord, 0, 20);
	}
	
	

	@Override
	public void onComplete(JSONObject content) {
		super.onComplete(content);
		String status = content.optString("status");
		// A missing status or "FAILURE" takes the failure path; any other status value counts as
		// success.
		if(!TextUtils.isEmpty(status) && !status.equals("FAILURE")) {
			JSONObject json = content.optJSONObject("data");
			if (json != null) {
				JSONArray array = json.optJSONArray("records");
				// total becomes 0 when the field is absent.
				total = json.optInt("total");
				Type type = new TypeToken<List<City>>() {}.getType();
				try {
					// If "records" is missing, there are no records; succeedBack is still called.
					records = array == null ? null : gson.fromJson(array.toString(), type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Called even when "data" is missing; records and total then keep their previous
			// values.
			if (listener != null) {
				listener.succeedBack(taskId, this);
			}
		} else {
			String msg = content.optString("msg");
			if (listener != null) {
				// The Throwable message is "" when the response has no "msg".
				Throwable tb = new Throwable(msg);
				listener.failureBack(taskId, tb);
			}
		}
	}

	@Override
	public void onError(Throwable error, String content) {
		super.onError(error, content);
		if (listener != null) {
			listener.failureBack(taskId, error);
		}
	}

	/**
	 * 匹配数字
	 * @param str
	 * String
	 * @return boolean
	 */
	public static boolean isNumeric(String str) {
		// TextUtils.isDigitsOnly tests each character with Character.isDigit, so non-ASCII digits
		// also count.
		return TextUtils.isDigitsOnly(str);
	}
	
	/**
	 * 匹配中文
	 * @param str
	 * @return
	 */
	public boolean isChinese(String str) {
		// The range U+4E00–U+9FA5 covers the common CJK ideographs. find succeeds on one such
		// character anywhere in the text.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
	
	/**
	 * 匹配英文
	 * @param str
	 * @return
	 */
	public boolean isLetter(String str) {
		// The whole string must match, and "*" also accepts the empty string.
		return str.matches("[a-zA-Z]*");
	}
}
