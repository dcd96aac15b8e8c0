/*
 * Serves read-only SQLite databases shipped in assets. initManager must run before getManager,
 * which otherwise returns null. getDatabase copies the asset to the app's database path on first
 * use, opens it read-only and counts callers per file. closeDatabase lowers that count and closes
 * the database when the last caller returns it. The database methods are synchronized on the
 * manager so the counts and the open map stay consistent.
 */
package cn.com.dallanor.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * assets中的数据库管理：第一次使用时把数据库复制到应用的数据库目录，再只读打开
 */
public class AssetsDatabaseManager {
	private static AssetsDatabaseManager manager;

	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();
	// 每个数据库正被几个调用者使用：最后一个调用者还回时才关闭
	private Map<String, Integer> users = new HashMap<String, Integer>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 初始化，使用getManager之前调用（应用换了Context时重建）
	 */
	public static synchronized void initManager(Context context) {
		// Keeps the application context so the singleton is not tied to an activity; calling again
		// with the same application context reuses the existing manager.
		Context appContext = context.getApplicationContext();
		if (manager == null || manager.context != appContext) {
			manager = new AssetsDatabaseManager(appContext);
		}
	}

	public static AssetsDatabaseManager getManager() {
		return manager;
	}

	/**
	 * 获取assets中的数据库
	 * @param dbfile 数据库文件名
	 * @return 数据库，复制失败时为null
	 */
	public synchronized SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		if (db != null && db.isOpen()) {
			users.put(dbfile, users.get(dbfile) + 1);
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		// An existing file is reused as it is, so a database copied once is not refreshed from
		// assets later.
		if (!file.exists() && !copyAssetsToFile(dbfile, file)) {
			return null;
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		databases.put(dbfile, db);
		users.put(dbfile, 1);
		return db;
	}

	public synchronized void closeDatabase(String dbfile) {
		Integer count = users.remove(dbfile);
		// With a count of 3, a close leaves 2 and the database stays open. With 1 or no count, it
		// is removed and closed.
		if (count != null && count > 1) {
			users.put(dbfile, count - 1);
			return;
		}
		SQLiteDatabase db = databases.remove(dbfile);
		if (db != null) {
			db.close();
		}
	}

	private boolean copyAssetsToFile(String assetsName, File file) {
		// Copies into a .tmp file and renames it only after the full copy, so an interrupted copy
		// never leaves a partial file under the real name that the exists check would accept.
		File tmp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			InputStream in = context.getAssets().open(assetsName);
			OutputStream out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// A failed rename returns false, which makes getDatabase return null.
			return tmp.renameTo(file);
		} catch (IOException e) {
			tmp.delete();
			return false;
		}
	}
}
