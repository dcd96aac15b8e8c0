/*
 * Column names and cursor indices for the city table; each index constant equals the position of
 * its name in PROJECTION, so cursors queried with PROJECTION can be read by index.
 */
package com.rennevan.chinaweathertv.sqlite;

import android.provider.BaseColumns;

public class CityOrderColumn implements BaseColumns {
	// 表字段常量定义
	public static final int _ID_ACCESS = 0;

	public static final int CITYID_COLUMN = 1;

	public static final int CITY_COLUMN = 2;

	public static final String CITYID = "CITYID";

	public static final String CITY = "CITYUNM";

	// 对外开放的字段映射
	public static final String[] PROJECTION = new String[] { _ID, CITYID, CITY };
}
