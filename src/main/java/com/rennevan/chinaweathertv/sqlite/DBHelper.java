/*
 * Creates the city database on first open and seeds it with default cities chosen by the channel
 * string in the app's manifest meta-data. onCreate builds the table from CREATE_CITY_LIB. It then
 * inserts the default_changsha row only for the GuoAn_Changsha channel, the Beijing and Shanghai
 * rows on every path, and the Guangzhou row only for any other non-empty channel.
 */
package com.rennevan.chinaweathertv.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.rennevan.chinaweathertv.R;
import com.rennevan.chinaweathertv.utils.CommonUtil;
import com.rennevan.chinaweathertv.utils.ConstantUtil;

/**
 * @Description DBHelper类
 */
public class DBHelper extends SQLiteOpenHelper {

	/** 数据库名 */
	public static final String DATABASE_NAME = "CITY.db";

	/** 城市表 */
	public static final String CITY_TABLE = "city";

	/** 版本号 */
	public static final int DATABASE_VERSION = 1;
	/**
	 * Kept so onCreate can read the channel and the default city name strings.
	 */
	private Context mContext;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// CREATE_CITY_LIB is declared below, but static fields are set when the class loads, so it
		// already holds the full statement here.
		db.execSQL(CREATE_CITY_LIB);
		
		// A null or empty channel skips both the first and the last insert, leaving just the
		// Beijing and Shanghai rows.
		String channel = CommonUtil.getChannel(mContext);
		if (!TextUtils.isEmpty(channel) && channel.equals(ConstantUtil.CHANNEL_GUOAN_CHANGSHA)) {
			ContentValues cv = new ContentValues();
			cv.put(CityOrderColumn.CITYID, "101250101000");
			cv.put(CityOrderColumn.CITY, mContext.getString(R.string.default_changsha));
			db.insert(CITY_TABLE, null, cv);
		}
		
		ContentValues cv = new ContentValues();
		cv.put(CityOrderColumn.CITYID, "101010100");
		cv.put(CityOrderColumn.CITY, mContext.getString(R.string.default_beijing));
		db.insert(CITY_TABLE, null, cv);
		
		ContentValues cvs = new ContentValues();
		cvs.put(CityOrderColumn.CITYID, "101020100");
		cvs.put(CityOrderColumn.CITY, mContext.getString(R.string.default_shanghai));
		db.insert(CITY_TABLE, null, cvs);
		
		// Placed after the unconditional rows. Any non-empty channel other than GuoAn_Changsha
		// ends with three rows: Beijing, Shanghai, Guangzhou. GuoAn_Changsha also ends with three
		// rows, but its extra row comes first.
		if (!TextUtils.isEmpty(channel) && !channel.equals(ConstantUtil.CHANNEL_GUOAN_CHANGSHA)) {
			ContentValues cvg = new ContentValues();
			cvg.put(CityOrderColumn.CITYID, "101280101");
			cvg.put(CityOrderColumn.CITY, mContext.getString(R.string.default_guangzhou));
			db.insert(CITY_TABLE, null, cvg);
		}
	}

	/**
	 * Runs only when DATABASE_VERSION is raised above an installed version; as written it leaves
	 * the existing table and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 创建城市表SQL */
	private static final String CREATE_CITY_LIB = "CREATE TABLE " + CITY_TABLE
			+ " (" + BaseColumns._ID + " integer primary key autoincrement,"
			+ CityOrderColumn.CITYID + " text," + CityOrderColumn.CITY + " text)";
}
