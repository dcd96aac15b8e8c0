/*
 * Looks up weather names, life-index details, air-quality levels and warning texts in the SQLite
 * database weather_inf.db, opened through AssetsDatabaseManager. Each public entry point calls
 * initManager, getManager and getDatabase (directly or through parseNum), runs its queries, then
 * closes the database by name before returning. Codes arrive as pipe-separated strings split on
 * "|". Localized columns are chosen by formatting the language into the SQL, with "zh_cn"
 * shortened to "zh". Query exceptions are caught and leave null, an empty JSONObject or a "null"
 * placeholder in the result instead of propagating.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取本地（asset）赋值的数据库
 * 
 */
public class AssetsUtil {
	/**
	 * Every method opens and closes the database under this one name.
	 */
	private static final String DB_DEFAULT = "weather_inf.db";
	/**
	 * Both placeholders take the language code and choose the level_ and intro_ columns. Column
	 * names cannot be bound parameters, so they are formatted into the string, while abbr and
	 * number stay bound through the two ?. Example: "en" selects l.level_en and it.intro_en, whose
	 * result columns are named level_en and intro_en.
	 */
	private static final String SQL_INDEX = "select n.name, l.level_%1$s, it.intro_%2$s from weather_index as ind "
			+ "left join weahter_index_name as n on n.abbr=ind.abbr "
			+ "left join weather_index_level as l on l.level=ind.level "
			+ "left join weather_index_introduction as it on it.intro=ind.intro "
			+ "where ind.abbr=? and ind.number=?";
	/**
	 * Selects AQI rows whose minN..maxN range contains the bound value; getOneAQI uses only the
	 * first one.
	 */
	private static final String SQL_AQI = "select * from weather_AQI where ? between minN and maxN";
	private static final String SQL_WARNING = "select * from weather_warning where number=?";
	/**
	 * %1$s is the language and %2$s the table. parseNum only receives the three fixed table names
	 * from parseWeather, parseWindForce and parseWindDirection.
	 */
	private static final String SQL_WWW = "select name_%1$s from %2$s where number=?";
	
	/**
	 * 获取本地数据库中，指数的各种信息
	 * 
	 * @param context 上下文
	 * @param abbrs 指数的ID
	 * @param jsonSrc 原始数据
	 * @param language 当前语言
	 */
	public static JSONArray getIndexInfo(Context context, String[] abbrs, JSONObject jsonSrc, String language) {
		// Returns null, not an empty array, when no abbreviations are given.
		if (!CommonUtil.isEmpty(abbrs)) {
			JSONArray indexInfo = new JSONArray();
			AssetsDatabaseManager.initManager(context);
	        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
	        SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);
	        String number;
	        String abbr;
	        // Each abbr looks up its pipe-separated numbers in jsonSrc; abbrs without a value are
	        // skipped, so the result can be shorter than abbrs.
	        for(int i = 0, length = abbrs.length; i < length; i++) {
	        	abbr = abbrs[i];
	        	number = jsonSrc.optString(abbr);
	        	if(!CommonUtil.isEmpty(number)) {
	        		indexInfo.put(getOneIndex(db, abbr, number, language));
	        	}
	        }
	        // Closed once after all lookups, because the helpers only close their own cursors.
	        mg.closeDatabase(DB_DEFAULT);
			return indexInfo;
		}
		return null;
	}
	
	/**
	 * 获取本地空气质量的等级信息
	 * 
	 * @param context 上下文
	 * @param num 空气质量的指数
	 */
	public static JSONArray getAQILevelInf(Context context, String num) {
		if (!CommonUtil.isEmpty(num)) {
			JSONArray jsonArray = new JSONArray();
			AssetsDatabaseManager.initManager(context);
	        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
	        SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);	
	        // The pipe is escaped because split takes a regex; split also drops trailing empty
	        // pieces.
	        String [] number=num.split("\\|");
	        for(int i = 0, length = number.length; i < length; i++) {
	        	// Adds one object per piece, empty when no range matches or the query fails, so
	        	// output positions follow the input. Example: "35|120" yields two objects.
	        	jsonArray.put(getOneAQI(db, number[i]));
	        }
	        mg.closeDatabase(DB_DEFAULT);
			return jsonArray;
		}
		return null;
	}
	
	/**
	 * 获取本地数据库中，灾害的各种信息
	 * 
	 * @param context 上下文
	 * @param id 全国唯一灾害ID
	 */
	public static String getWarningInfo(Context context, String id) {
		String returnStr = null;
		if (!CommonUtil.isEmpty(id)) {
			AssetsDatabaseManager.initManager(context);
	        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
	        SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);	
	        Cursor cursor = null;
	        try {
	        	cursor = db.rawQuery(SQL_WARNING, new String[]{id});
	            // Only the first row for the id is used; with no row the method returns null.
	            if (cursor.moveToFirst()) {	
	            	String introduction = cursor.getString(cursor.getColumnIndex("introduction"));
	            	String defenseGuide = cursor.getString(cursor.getColumnIndex("defenseGuide"));
	            	// Joined with "|"; a null column becomes the text "null" through string
	            	// concatenation.
	            	returnStr = introduction + "|" +defenseGuide;
	            }
			} catch (Exception e) {
			} finally {
	            if (cursor!=null) {
					cursor.close();
				}	    
				// Inside finally, so the database is closed even when the query throws.
				mg.closeDatabase(DB_DEFAULT);
	        }
		}
		return returnStr;
	}

	/**
	 * 获取天气现象
	 * 
	 * @param context 上下文
	 * @param numStr 编号，用竖线隔开
	 * @param language 当前语言
	 */
	public static String parseWeather(Context context, String numStr, String language) {
		return parseNum(context, numStr, language, "weather_phenomena");
	}
	
	/**
	 * 获取风力等级
	 * 
	 * @param context 上下文
	 * @param numStr 编号，用竖线隔开
	 * @param language 当前语言
	 */
	public static String parseWindForce(Context context, String numStr, String language) {
		return parseNum(context, numStr, language, "weather_wind_force");
	}
	
	/**
	 * 获取风向
	 * 
	 * @param context 上下文
	 * @param numStr 编号，用竖线隔开
	 * @param language 当前语言
	 */
	public static String parseWindDirection(Context context, String numStr, String language) {
		return parseNum(context, numStr, language, "weather_wind_direction");
	}
	
	/**
	 * 根据编号的数组，获取对应的名字（用竖线隔开）
	 * 
	 * @param context 上下文
	 * @param numStr 编号，用竖线隔开
	 * @param language 当前语言
	 * @param table 对应的数据表
	 */
	private static String parseNum(Context context, String numStr, String language, String table) {
		if (!CommonUtil.isEmpty(numStr)) {
			AssetsDatabaseManager.initManager(context);
	        AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
	        SQLiteDatabase db = mg.getDatabase(DB_DEFAULT);
	        // Example: for "1|7" with no row for 7 the result is the name of 1 followed by
	        // "|null". The literal "null" keeps each name at its input position, and no separator
	        // follows the last item.
	        String [] res=numStr.split("\\|");
			int length = res.length;
			StringBuilder response = new StringBuilder();
	        for(int i = 0; i < length; i++) {
	        	String name=getOneName(db, table, res[i], language);
	        	if(CommonUtil.isEmpty(name)){
	        		response.append("null");
	        	}else{
	        		response.append(name);
	        	}
        		if(i < length - 1){
        			response.append("|");
        		}
	        }
	        mg.closeDatabase(DB_DEFAULT);
	        return response.toString();
		}
		return null;
	}
	
	/**
	 * 获取一类指数的信息
	 * 
	 * @param db 对应的数据库
	 * @param abbr 指数ID
	 * @param numbers 指数编号
	 * @param language 当前语言
	 */
	private static JSONObject getOneIndex(SQLiteDatabase db, String abbr, String numbers, String language) {
        // Builds {i1: abbr, i2: name, i3: "", i4: [{ia, ib, ic}, ...]}. i4 is stored before it is
        // filled; json holds the array by reference, so the later puts appear in it.
        JSONObject json = new JSONObject();
		try {
			json.put("i1", abbr);
			JSONArray i4 = new JSONArray();
			json.put("i4", i4);
			//多个编号用竖线隔开
			String[] indexNumbers = numbers.split("\\|");
			// i2 and i3 come from the first number that has a row. If no number has one, the
			// object holds only i1 and an empty i4.
			boolean getName = false;
			for (int i = 0, length = indexNumbers.length; i < length; i++) {
				// The zero-padded number is both the query key and the ia value.
				String number = checkId(indexNumbers[i]);
		        ArrayList<String> oneDayInfo = getOneDayIndex(db, abbr, number, language);
		        if (oneDayInfo != null) { //对应的指数信息是否为空
		        	if (!getName) {
		        		json.put("i2", oneDayInfo.get(0));
			            json.put("i3", "");
			            getName = true;
					}
			        JSONObject index = new JSONObject();
			        index.put("ia", number);
			        index.put("ib", oneDayInfo.get(1));
			        index.put("ic", oneDayInfo.get(2));
			        i4.put(index);
				}
	    	}
		} catch (JSONException e) {
		}
        return json;
	}
	
	/**
	 * 获取某天指数的信息
	 * 
	 * @param db 对应的数据库
	 * @param abbr 指数ID
	 * @param number 指数编号
	 * @param language 当前语言
	 */
	private static ArrayList<String> getOneDayIndex(SQLiteDatabase db, String abbr, String number, String language) {
		// Returns null when no row matches or the query throws; getOneIndex relies on that null to
		// skip the day.
		ArrayList<String> arrayList = null;
		// Only "zh_cn" is shortened, to "zh"; any other language goes into the column names
		// verbatim.
		if("zh_cn".equals(language)){
			language = language.substring(0, 2);
		}
		Cursor cursor = null;
        try {
        	cursor = db.rawQuery(String.format(SQL_INDEX, language, language), new String[]{abbr, number});
            if (cursor.moveToFirst()) {
            	String name = cursor.getString(cursor.getColumnIndex("name"));
            	String level = cursor.getString(cursor.getColumnIndex("level_"
            			+ language));
            	String introduction = cursor.getString(cursor.getColumnIndex("intro_" + language));
            	// The list order name, level, introduction is what getOneIndex reads at indexes 0,
            	// 1 and 2.
            	arrayList = getArrayList(name, level, introduction);
            }
		} catch (Exception e) {
		} finally {
			if(cursor!=null){
				cursor.close();
			}
        }
        return arrayList;
	}
	
	/**
	 * 获取空气质量的信息
	 * 
	 * @param db 对应的数据库
	 * @param num 空气质量指数
	 */
	private static JSONObject getOneAQI(SQLiteDatabase db, String num) {
        JSONObject aqi = new JSONObject();
        Cursor cursor = null;
        try {
        	// The AQI value is bound as a string.
        	cursor = db.rawQuery(SQL_AQI, new String[]{num});
            if (cursor.moveToFirst()) {
            	String level = cursor.getString(cursor.getColumnIndex("level"));
            	String level_in=cursor.getString(cursor.getColumnIndex("level_in"));
            	String color = cursor.getString(cursor.getColumnIndex("color"));
            	String rgb = cursor.getString(cursor.getColumnIndex("rgb"));
            	String effect = cursor.getString(cursor.getColumnIndex("effect"));
            	String measure = cursor.getString(cursor.getColumnIndex("measure"));
            	aqi.put("level", level);
            	aqi.put("level_in", level_in);
            	aqi.put("color", color);
            	aqi.put("rgb", rgb);
            	aqi.put("effect", effect);
            	aqi.put("measure", measure);
            }
		} catch (Exception e) {
		} finally {
			if(cursor!=null){
				cursor.close();
			}
        }
        return aqi;
	}
	
	/**
	 * 根据编号返回的名字
	 * 
	 * @param db 对应的数据库
	 * @param table 对应的数据表
	 * @param number 对应的编号
	 * @param language 当前语言
	 */
	private static String getOneName(SQLiteDatabase db, String table, String number, String language) {
		String returnStr = null;
		// Same shortening as getOneDayIndex, so the column formatted into SQL_WWW and the one read
		// below match.
		if("zh_cn".equals(language)){
			language = language.substring(0, 2);
		}
		Cursor cursor = null;
        try {
        	cursor = db.rawQuery(String.format(SQL_WWW, language, table), new String[]{number});
            if (cursor.moveToFirst()) {	
            	// Stays null when no row has this number or the query throws; parseNum then writes
            	// "null".
            	returnStr = cursor.getString(cursor.getColumnIndex("name_" + language));
            }
		} catch (Exception e) {
		} finally {
            if (cursor!=null) {
				cursor.close();
			}
        }
        return returnStr;
	}
	
	/**
	 * 把参数添加到arrayList
	 */
	private static ArrayList<String> getArrayList(String name, String level, String introduction) {
		ArrayList<String> arrayList = new ArrayList<String>();
    	arrayList.add(name);
    	arrayList.add(level);
    	arrayList.add(introduction);
    	return arrayList;
	}	
	
	/**
	 * 在编号后补0，补足12位
	 */
	private static String checkId(String id) {
		StringBuffer str = new StringBuffer();	
		str.append(id);
		
		// Right-pads with zeros to 12 characters, and longer ids come back unchanged. Example:
		// "10101" has length 5, so 7 zeros give "101010000000".
		int length = 12 - id.length();
		if (length > 0)  
			for (int i = 0 ; i < length ; i++)  
			str.append("0"); 
		return str.toString();
	}

}
