/*
 * Stateless helpers for emptiness checks, string trimming, coordinate formatting, and conversions
 * between JSON arrays, dates, hash sets and strings. A set is stored as one string joined by "#",
 * and HashSet2Str and Str2HashSet both rely on regularEx to round-trip it. Most parsers catch
 * failures and return null or "" instead of throwing.
 */
package cn.com.dallanor.util;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 通用的工具类
 */
@SuppressLint("DefaultLocale")
public class CommonUtil {
	
	/**
	 * Used as the joiner and as the split pattern; "#" has no special meaning in a regex, so it
	 * splits literally.
	 */
	private static final String regularEx = "#";

	/**
	 * 字符串是否是空
	 * 
	 * @param str
	 * @return true-空或者null, false-非空
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings such as "  " count as empty.
		if (str == null || str.trim().length() == 0) {
			return true;
		}

		return false;
	}
	
	/**
	 * 对象是否为空
	 * @param obj
	 * @return true-空 ,false-非空
	 */
	public static boolean isEmpty(JSONArray obj) {
		if (obj == null || obj.length() == 0 ) {
			return true;
		}

		return false;
	}
	
	/**
	 * 对象是否为空
	 * @param obj
	 * @return true-空 ,false-非空
	 */
	public static boolean isEmpty(String[] obj) {
		if (obj == null || obj.length == 0 ) {
			return true;
		}

		return false;
	}

	/**
	 * @DESCRIPTION: 判断集合对象是否为空
	 * @return true:空 false:非空
	 */
	public static boolean isEmpty(Set<?> set) {
		if (set == null || set.isEmpty()) {
			return true;
		}

		return false;
	}
	
	/**
	* @DESCRIPTION: 截取字符串至最大长度, null返回空字符串
	*/
	public static String checkStringLength(String src, int maxLength) {
		if (src == null) {
			src = "";
		} else if (src.length() > maxLength) {
			// A longer string keeps its first maxLength characters, e.g. "abcdef" with 4 gives
			// "abcd"; shorter strings are returned unchanged.
			src = src.substring(0, maxLength);
		}
		return src;
	}
	
	/**
	* @DESCRIPTION: 对经纬度进行格式化处理
	*/
	public static String formatCoord(String res) {
		String returnStr = "";
		try {
			double value = Double.parseDouble(res);
			// Gives seven decimal places, e.g. "116.4" becomes "116.4000000"; non-numeric or null
			// input leaves "".
			returnStr = String.format("%.7f", value);
		} catch (Exception e) {

		}
		return returnStr;	
	}
	/**
	* @DESCRIPTION: JSONArray转String
	*/
	public static String JSONArray2Str(JSONArray json) {
		if(json==null)return null;
		return json.toString();
	}
	
	/**
	* @DESCRIPTION: String转JSONArray
	*/
	public static JSONArray Str2JSONArray(String str) {
		JSONArray returnJSONArray = null;
		if(!isEmpty(str)){
			try {
				// Invalid JSON text also returns null, so callers cannot tell it apart from empty
				// input.
				returnJSONArray = new JSONArray(str);
			} catch (JSONException e) {
			}
		}
		return returnJSONArray;
	}
	
	
	/**
	* @DESCRIPTION: 随机生成1~3 之间的数字
	*/
	public static int randomInt() {
		// Math.random is in [0,1), so the product is in [1,4) and the cast yields 1, 2 or 3.
		return (int) (Math.random() * 3 + 1);
	}
	
	/**
	* @DESCRIPTION: yyyy-MM-dd格式的字符串转Date
	*/
	public static Date Str2Date(String dataValue) {
		Date date = null;
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Unparsable text gives null instead of throwing.
			date = format.parse(dataValue);
		} catch (ParseException e) {
		}
		return date;
	}
	
	/**
	* @DESCRIPTION: HashSet转String
	*/
	public static String HashSet2Str(HashSet<String> set) {
		String tempStr = "";
		if(!isEmpty(set)){
			for (String str : set) {
				// Each element is followed by the separator, so {"a","b"} gives "a#b#" or "b#a#",
				// following HashSet iteration order.
				tempStr += str;
				tempStr += regularEx;
			}
        	return tempStr;
		}else{
			return tempStr;
		}
	}
	/**
	* @DESCRIPTION: String转HashSet
	*/
	public static HashSet<String> Str2HashSet(String str) {
		HashSet<String> set = new HashSet<String>();
		if(!isEmpty(str)){
			// split drops trailing empty pieces, and the isEmpty check below skips blank ones in
			// between, e.g. "a##b#" gives {a, b}.
			String[] keyStr = str.split(regularEx);
			for (String enterStr : keyStr) {
				if(!isEmpty(enterStr)){
					set.add(enterStr);
				}
			}
			return set;
		}else{
			return set;
		}
	}
	
	/**
	* @DESCRIPTION: 获取包名
	*/
	public static String getPackageName(Context context){

		return context.getPackageName();
	}
	
	/**
	 * @DESCRIPTION:二进制数据转化为16进制字符串
	 * @param data
	 * @return
	 */
	public static String convertToHexString(byte[] data){
		StringBuffer strBuffer = new StringBuffer();
		for(int i=0;i<data.length;++i){
			// Masking with 0xff stops negative bytes from sign-extending, so -1 prints as "ff" and
			// every byte gives exactly two hex digits.
			strBuffer.append(String.format("%02x", 0xff&data[i]));
		}
		return strBuffer.toString();	
	}
}
