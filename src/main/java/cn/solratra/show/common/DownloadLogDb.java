/*
 * Keeps per-thread download progress in the FileDownLog SQLite table, one row per downpath and
 * threadid with the length done. The constructor creates the shared DbManager once. The static
 * methods need that to have happened, since each locks on dbHelper and would throw on null. Each
 * method opens the database, works and closes it in finally while holding the lock, so calls from
 * several download threads run one at a time. Updates only change rows that an earlier insert
 * created.
 */
package cn.solratra.show.common;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import cn.solratra.base.db.DbConfig;
import cn.solratra.base.db.DbManager;

// 存放下载线程标记的数据库类
public final class DownloadLogDb {
	
	/**
	 * Static and created by the first instance only; later constructions with another context
	 * reuse it.
	 */
	private static DbManager dbHelper;
	
	public DownloadLogDb(Context context) {
		// 定义一个DbConfig对象config
		DbConfig config = new DbConfig("filedownlog.db", (byte) 0);
		// 更新config对象的信息
		config.addTable("tabel_filedownlog", 
				"CREATE TABLE IF NOT EXISTS FileDownLog " +
				"(id integer primary key autoincrement, " +
				"downpath varchar(100), " +
				"threadid INTEGER, " +
				"downlength INTEGER)");
		
		// 新建一个dbHelper对象
		if (dbHelper == null)
			dbHelper = new DbManager(context, config);
	}
	
	/**
	 * 获取特定URL每条线程已经下载的文件长度
	 * @param path
	 * @return Map<Integer, Integer>
	 */
	public static Map loadThreadProgress(String path)
	{
		// Keys are thread ids and values downloaded lengths; an unknown path gives an empty map,
		// and an SQLiteException returns whatever was read before it.
		Map data = new HashMap();
		
		synchronized (dbHelper)
			{
			try {
				// 打开数据库
				dbHelper.open();
				// 查询数据库记录
				Cursor cursor = dbHelper.getDatabase().rawQuery("select threadid, downlength from FileDownLog where downpath=?", new String[]{path});
				while (cursor.moveToNext()) 
					{
					// 把线程id和该线程已下载的长度保存在Map里
					data.put(cursor.getInt(0), cursor.getInt(1));
				}
				cursor.close();
			}catch (SQLiteException e) {
				e.printStackTrace();
			} finally 
				{
				dbHelper.close();   // 关闭数据库
			}
		}
		return data;	// map对象
	}
	
	/**
	 * 保存每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public static void insertThreadProgress(String path, Map map)
	{
		synchronized (dbHelper)
			{
			try {
				SQLiteDatabase db = dbHelper.open();
				// 开始事务
				db.beginTransaction();
				// The inner try makes endTransaction run; when setTransactionSuccessful was not
				// reached it rolls back every insert of this call, and the outer catch then
				// discards the exception.
				try {
					// 获得线程id和该线程已下载的长度
					for (Iterator it = map.entrySet().iterator(); it.hasNext();)
					{
						Map.Entry entry = (Map.Entry) it.next();
						// Rows are inserted without checking for existing ones, so calling this
						// twice for one path leaves two rows per thread id.
						dbHelper.getDatabase().execSQL("insert into FileDownLog(downpath, threadid, downlength) values(?,?,?)",
								new Object[]{path, entry.getKey(), entry.getValue()}
						);
					}
					// 线程执行完毕没有SQL异常，设置标志使事务执行成功
					db.setTransactionSuccessful();
				} finally {
					// 结束事务，判断标志，如果成功就提交数据库修改，否则就回滚到事务执行前
					db.endTransaction();
				}
			}catch (Exception e) {
			}finally {
				dbHelper.close();
			}
		}
	}
	
	/**
	 * 删除数据库中对应的下载记录
	 * @param path
	 */
	public static void deleteThreadProgress(String path)
	{
		synchronized (dbHelper) {
			try {
				// 打开数据库
				SQLiteDatabase db = dbHelper.open();
				// 删除记录
				db.execSQL("delete from FileDownLog where downpath=?", new Object[]{path});
			}catch (SQLiteException e) {
				e.printStackTrace();
			}catch (SQLException e) {
				e.printStackTrace();
			}finally {
				dbHelper.close();   // 关闭数据库
			}
		}	
	}
	
	/**
	 * 实时更新每条线程已经下载的文件长度
	 * @param path
	 * @param map
	 */
	public static void updateThreadProgress(String path, Map map)
	{
		synchronized (dbHelper)
		{
			// Exceptions from this method reach the caller after the database is closed, since
			// there is no catch here.
			try {
				SQLiteDatabase db = dbHelper.open();
				// 开始事务
				db.beginTransaction();
				try {
					// 获得线程id和该线程已下载的长度
					for (Iterator it = map.entrySet().iterator(); it.hasNext();) 
					{
						Map.Entry entry = (Map.Entry) it.next();
						// A thread id with no row is not created; the update simply matches
						// nothing.
						db.execSQL("update FileDownLog set downlength=? where downpath=? and threadid=?",
								new Object[]{entry.getValue(), path, entry.getKey()}
						);
					}
					// 线程执行完毕没有SQL异常，设置标志使事务执行成功
					db.setTransactionSuccessful();
				} finally {
					// 结束事务，判断标志，如果成功就提交数据库修改，否则就回滚到事务执行前
					db.endTransaction();
				}
			}finally {
				dbHelper.close();
			}
		}
	}
}
