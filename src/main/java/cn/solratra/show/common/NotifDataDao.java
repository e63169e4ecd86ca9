/*
 * Keeps download records in one SQLite table through a DbManager that is stored statically and
 * shared by all instances. The first constructor call creates it; each static method then locks on
 * it, opens the database, runs its statement and closes it in finally, so calls from different
 * threads run one at a time. Insert and update failures are caught and dropped without any log.
 */
package cn.solratra.show.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import cn.solratra.base.db.DbConfig;
import cn.solratra.base.db.DbManager;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;

/**
 * 通知栏广告下载记录的数据库操作类
 * 
 * <br/>
 */
public final class NotifDataDao {

	/**
	 * Null until the first constructor runs; the static methods synchronize on it, so calling them
	 * earlier throws NullPointerException.
	 */
	private static DbManager dbManager;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public NotifDataDao(Context context) {
		DbConfig dbConfig = new DbConfig("NotifDataLog.db");
		dbConfig.addTable("tabel_notifdatalog",
				"CREATE TABLE IF NOT EXISTS NotifDataLog (id integer primary key autoincrement, ad_id varchar(100), notif_id INTEGER, url_str varchar(200), ad_title varchar(300), group_id varchar(100), group_model INTEGER, is_down_over INTEGER)");
		// Only the first instance's context and config are used; later constructions build a
		// DbConfig that is then dropped.
		if (dbManager == null) {
			dbManager = new DbManager(context, dbConfig);
		}
	}

	/**
	 * 
	 * 添加Notif类型的通知广告
	 * 
	 * @param notifId
	 * @param url
	 */
	public static void addNotifRecord(int notifId, String url) {
		synchronized (dbManager) {
			try {
				SQLiteDatabase database = dbManager.open();
				database.beginTransaction();
				try {
					// ad_id is not set, so it is NULL, and group_model and is_down_over are 0, so
					// the row counts as unfinished for hasUnfinishedUrl.
					dbManager.getDatabase().execSQL(
							"insert into NotifDataLog(notif_id, url_str, group_model, is_down_over) values(?,?,?,?)",
							new Object[] { Integer.valueOf(notifId), url,
									Integer.valueOf(0), Integer.valueOf(0) });
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				dbManager.close();
			}
		}
	}

	/**
	 * 
	 * 添加通知栏或者墙以及常驻式与list对接的广告
	 * 
	 * @param group
	 * @param adItem
	 */
	public static void addAdRecord(AdGroup group, AdItem adItem) {
		synchronized (dbManager) {

			try {
				SQLiteDatabase database = dbManager.open();
				database.beginTransaction();
				try {
					// Each call inserts a new row, so adding the same ad twice gives two rows, and
					// later updates and deletes by ad_id hit both.
					dbManager.getDatabase().execSQL(
							"insert into NotifDataLog(ad_id, url_str, ad_title, group_id, group_model, is_down_over) values(?,?,?,?,?,?)",
							new Object[] { adItem.getId(),
									adItem.getUrl(), adItem.getTitle(),
									group.getId(), Integer.valueOf(group.getModel()),
									Integer.valueOf(0) });
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				dbManager.close();
			}
		}
	}

	/**
	 * 设置完成状态
	 * 
	 * @param id
	 * @param newState
	 * @param isNotif
	 */
	public static void updateDownOverState(String id, int newState,
			boolean isNotif) {
		synchronized (dbManager) {

			try {
				SQLiteDatabase database = dbManager.open();
				database.beginTransaction();
				try {
					// isNotif picks the key column, notif_id or ad_id; every matching row gets
					// newState.
					if (isNotif) {
						database.execSQL(
								"update NotifDataLog set is_down_over=? where notif_id=?",
								new Object[] { Integer.valueOf(newState), id });
					} else {
						database.execSQL(
								"update NotifDataLog set is_down_over=? where ad_id=?",
								new Object[] { Integer.valueOf(newState), id });
					}
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
			} catch (Exception e) {
			} finally {
				dbManager.close();
			}
		}
	}

	/**
	 * 根据通知id或者广告id删除记录
	 * 
	 * @param id
	 * @param isNotif
	 */
	public static void deleteRecord(String id, boolean isNotif) {
		synchronized (dbManager) {
			try {
				SQLiteDatabase db = dbManager.open();
				// Runs without a transaction; only SQLite errors are caught, and the database is
				// closed either way.
				if (isNotif) {
					db.execSQL(
							"delete from NotifDataLog where notif_id=?",
							new Object[] { id });
				} else {
					db.execSQL(
							"delete from NotifDataLog where ad_id=?",
							new Object[] { id });
				}

			} catch (SQLiteException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				dbManager.close();
			}
		}
	}

	/**
	 * 查询该url是否有未完成的下载记录
	 * 
	 * @param url
	 * @return boolean
	 */
	public static boolean hasUnfinishedUrl(String url) {
		int count = 0;
		synchronized (dbManager) {
			Cursor cursor = null;
			try {
				dbManager.open();
				cursor = dbManager.getDatabase().rawQuery(
						"select ad_id, notif_id from NotifDataLog where url_str=? and is_down_over=?",
						new String[] { url + "", "0" });
				count = cursor.getCount();
				cursor.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				dbManager.close();
			}
		}
		// If the query throws, count stays 0 and the answer is false.
		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 按下载完成状态查询通知广告记录列表
	 * 
	 * @return ArrayList<NotifRecord>
	 */
	public final ArrayList<NotifRecord> queryNotifRecords(int finish) {

		synchronized (dbManager) {
			// Stays null when the query throws before the list is made; otherwise an empty list
			// means no rows with that state.
			ArrayList<NotifRecord> array = null;
			Cursor cursor = null;
			try {
				dbManager.open();
				cursor = dbManager.getDatabase().rawQuery(
						"select ad_id, notif_id, url_str, ad_title, group_id, group_model from NotifDataLog where is_down_over=?",
						new String[] { finish + "" });
				array = new ArrayList<NotifRecord>();
				while (cursor.moveToNext()) {
					// The column indexes here must match the select list: ad_id, notif_id,
					// url_str, ad_title, group_id, group_model.
					NotifRecord nd = new NotifRecord(this,
							cursor.getString(0), cursor.getInt(1),
							cursor.getString(2),
							cursor.getString(3),
							cursor.getString(4), cursor.getInt(5));
					array.add(nd);
				}
				cursor.close();
			} catch (SQLiteException e) {
				e.printStackTrace();
			} finally {
				dbManager.close();
			}
			return array;
		}
	}

}
