package cn.solratra.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 一个数据库文件的打开和关闭。
 * 
 * Several threads share one instance: each open() must be matched by one close(), and the
 * database is closed only when the last user closes it.
 */
public final class DbManager {

	private final SQLiteOpenHelper helper;
	private final Object lock = new Object();
	/** 当前打开数据库的使用者个数 */
	private int users = 0;
	private SQLiteDatabase database;

	public DbManager(Context context, final DbConfig config) {
		helper = new SQLiteOpenHelper(context, config.getName(), null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : config.getCreateSqls()) {
					db.execSQL(sql);
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * Opens the database (creating its tables on first use) or joins the users of the one already
	 * open, and returns it.
	 */
	public SQLiteDatabase open() {
		synchronized (lock) {
			if (users == 0) {
				database = helper.getWritableDatabase();
			}
			users++;
			return database;
		}
	}

	/**
	 * The database that is open now, or null when no user has it open.
	 */
	public SQLiteDatabase getDatabase() {
		synchronized (lock) {
			return database;
		}
	}

	/**
	 * Ends one open(); the last user's close closes the database.
	 */
	public void close() {
		synchronized (lock) {
			if (users == 0) {
				return;
			}
			users--;
			if (users == 0) {
				helper.close();
				database = null;
			}
		}
	}
}
