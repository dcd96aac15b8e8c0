/*
 * Reads and changes the city table through one writable database opened in the constructor and
 * shared by every method. getcity turns each row into a HotCity using the column indices from
 * CityOrderColumn.PROJECTION. The two counting methods return cursor row counts. deleteMyList uses
 * the total count so that it refuses to delete when one row or fewer remains.
 */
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
	/**
	 * Set lazily by getInstance; the constructor is public as well, so separately built instances
	 * with their own helper can also exist.
	 */
	private static DBOperation instance;
	private DBHelper dbHelper;
	private SQLiteDatabase cityDB;

	public DBOperation(Context context) {
		this.context = context;
		this.dbHelper = new DBHelper(this.context);
		// Opening the database here runs DBHelper.onCreate on first use, so the seeded default
		// rows exist before any query.
		cityDB = dbHelper.getWritableDatabase();
	}

	/**
	 * 单一实例
	 */
	public static DBOperation getInstance(Context context) {
		// The context from the first caller is kept for the life of the shared instance; contexts
		// passed later are ignored.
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
		List<HotCity> cities = new ArrayList<HotCity>();
		Cursor cursor = cityDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, null, null, null, null, null);
		// Both branches close the cursor and return the same list, so an empty table yields an
		// empty list rather than null.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HotCity htc = new HotCity();
				// Indices 1 and 2 follow the PROJECTION order _ID, CITYID, CITYUNM; reordering
				// PROJECTION requires changing the index constants to match.
				htc.setCityId(cursor.getString(CityOrderColumn.CITYID_COLUMN));
				htc.setCityName(cursor.getString(CityOrderColumn.CITY_COLUMN));
				cities.add(htc);
				cursor.moveToNext();
			}
			cursor.close();
			return cities;
		} else {
			cursor.close();
			return cities;
		}

	}
	
	/**
	 * @Description 增加城市
	 */
	public long addcity(String cityid, String cityname) {
		ContentValues values = new ContentValues();
		values.put(CityOrderColumn.CITYID, cityid);
		values.put(CityOrderColumn.CITY, cityname);
		// Returns the new row id, or -1 if the insert fails; the same city id can be added twice,
		// so callers can check getcitycount(cityId) first.
		return cityDB.insert(DBHelper.CITY_TABLE, null, values);
	}
	
	/**
	 * @Description 获取城市数量
	 */
	public int getcitycount() {
		Cursor cursor = cityDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	/**
	 * @Description 获取城市数量
	 */
	public int getcitycount(String cityId) {
		// The id is bound as a selection argument rather than joined into the SQL, so its
		// characters cannot change the statement.
		String selection = CityOrderColumn.CITYID + "=?";
		String[] selectionArgs = { cityId };
		Cursor cursor = cityDB.query(DBHelper.CITY_TABLE,
				CityOrderColumn.PROJECTION, selection, selectionArgs, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * @Description 删除城市
	 */
	public boolean deleteMyList(String cityId) {
		boolean isSuccess = false;
		int ret = 0;
		// The check uses the total row count, not the count for cityId. With two rows the delete
		// proceeds; with one row it returns false without deleting. An unknown cityId deletes zero
		// rows and also returns false.
		if (getcitycount() > 1) {
			ret = cityDB.delete(DBHelper.CITY_TABLE, CityOrderColumn.CITYID
					+ "=?", new String[] { cityId });
			if (ret > 0) {
				isSuccess = true;
			}
		}
		return isSuccess;
	}
}
