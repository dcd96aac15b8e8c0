package com.rennevan.chinaweathertv.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.rennevan.chinaweathertv.entity.HotCity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description DBOperation类
 */
public class DBOperation {

	private Context context;
	private static DBOperation instance;
	private DBHelper dbHelper;
	private SQLiteDatabase newsDB;

	public DBOperation(Context context) {
		this.context = context;
		this.dbHelper = new DBHelper(this.context);
		newsDB = dbHelper.getWritableDatabase();
	}

	/**
	 * 单一实例
	 */
	public static DBOperation getInstance(Context context) {
		if (instance == null) {
			instance = new DBOperation(context);
		}
		return instance;
	}

	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}
	
	public List<HotCity> getcity() {
		List<HotCity> listmap = new ArrayList<HotCity>();
		Cursor cursor = newsDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, null, null, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HotCity htc = new HotCity();
				htc.setCityId(cursor.getString(CityOrderColumn.CITYID_COLUMN));
				htc.setCityName(cursor.getString(CityOrderColumn.CITY_COLUMN));
				listmap.add(htc);
				cursor.moveToNext();
			}
			cursor.close();
			return listmap;
		} else {
			cursor.close();
			return listmap;
		}

	}
	
	/**
	 * @Description 增加城市
	 */
	public long addcity(String cityid, String cityname) {
		ContentValues values = new ContentValues();
		values.put(CityOrderColumn.CITYID, cityid);
		values.put(CityOrderColumn.CITY, cityname);
		return newsDB.insert(DBHelper.CITY_TABLE, null, values);
	}
	
	/**
	 * @Description 获取城市数量
	 */
	public int getcitycount() {
		Cursor cursor = newsDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * @Description 获取城市数量
	 */
	public int getcitycount(String CITYID) {
		String selection = CityOrderColumn.CITYID + "=?";
		String[] selectionArgs = { CITYID };
		Cursor cursor = newsDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, selection, selectionArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * @Description 删除城市
	 */
	public boolean deleteMyList(String CITYID) {
		boolean isSuccess = false;
		int ret = 0;
		if (getcitycount() > 1) {
			ret = newsDB.delete(DBHelper.CITY_TABLE, CityOrderColumn.CITYID
					+ "=?", new String[] { CITYID });
			if (ret > 0) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
}
