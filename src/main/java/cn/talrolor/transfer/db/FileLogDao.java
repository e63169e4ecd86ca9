/*
 * Stores and reads file transfer log rows in the WlanTransferFileLog table of wlanfilelog.db,
 * turning each row into a FileTransfer and back. The constructor registers the table schema and
 * creates the shared static DbManager. Each static method then opens the database through it, runs
 * one statement or query and closes it again. A FileLogDao must be constructed before any static
 * method is called, because dbHelper stays null until then. The three query methods lock on
 * dbHelper; the write methods do not.
 */
package cn.talrolor.transfer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.TransferState;
import cn.solratra.base.util.StringUtils;
import cn.solratra.base.db.DbConfig;
import cn.solratra.base.db.DbManager;

import java.util.ArrayList;

/**
 * 文件传输日志数据库访问
 */
public final class FileLogDao {

	/**
	 * Static and shared by every instance; set by the first constructor call and never replaced.
	 */
	private static DbManager dbHelper;
	
	public FileLogDao(Context context) {
		DbConfig dbConfig = new DbConfig("wlanfilelog.db", (byte) 0);
		// Columns map to FileTransfer fields: cursendorrec holds the direction, curpb the progress
		// and id the rowId; time and filelength are declared LONG and read back with getLong.
		dbConfig.addTable("WlanTransferFileLog", "CREATE TABLE IF NOT EXISTS WlanTransferFileLog (id integer primary key autoincrement, sendusername varchar(100), receusername varchar(100), filename varchar(100), filepath varchar(100), fromimei varchar(100), headtype INTEGER, cursendorrec INTEGER, curpb INTEGER, time LONG, filelength LONG, sourceid varchar(100))");
		// Later constructor calls still build a DbConfig but discard it here, so the first call's
		// context and config serve all static methods.
		if (dbHelper == null) {
			dbHelper = new DbManager(context, dbConfig);
		}
	}
	
	/**
	 * Returns every log row with the newest time first. Holds the dbHelper lock, and opens and
	 * closes the database and its cursor on each call.
	 */
	public static final ArrayList queryAll() {
		synchronized (dbHelper) {
		    ArrayList list = new ArrayList();
		    dbHelper.open();
			Cursor cursor = dbHelper.getDatabase().rawQuery(
					"select * from WlanTransferFileLog order by time desc", null);
			// Each row becomes a new FileTransfer with every column mapped, while fileType, the
			// flags and the other fields keep their defaults.
			while (cursor.moveToNext()) {
				FileTransfer fileTransfer = new FileTransfer();
				// The row id goes into rowId, and deleteById relies on this mapping.
				fileTransfer.setRowId(cursor.getInt(cursor
						.getColumnIndex("id")));
				fileTransfer.setSendUsername(cursor.getString(cursor
						.getColumnIndex("sendusername")));
				fileTransfer.setReceUsername(cursor.getString(cursor
						.getColumnIndex("receusername")));
				fileTransfer.setFileName(cursor.getString(cursor
						.getColumnIndex("filename")));
				fileTransfer.setFilePath(cursor.getString(cursor
						.getColumnIndex("filepath")));
				fileTransfer.setFromImei(cursor.getString(cursor
						.getColumnIndex("fromimei")));
				fileTransfer.setHeadType(cursor.getInt(cursor
						.getColumnIndex("headtype")));
				fileTransfer.setDirection(cursor.getInt(cursor
						.getColumnIndex("cursendorrec")));
				fileTransfer.setProgress(cursor.getInt(cursor
						.getColumnIndex("curpb")));
				fileTransfer.setFileLength(cursor.getLong(cursor
						.getColumnIndex("filelength")));
				fileTransfer.setTime(cursor.getLong(cursor
						.getColumnIndex("time")));
				fileTransfer.setSourceId(cursor.getString(cursor
						.getColumnIndex("sourceid")));

				list.add(fileTransfer);
			}
			cursor.close();
			dbHelper.close();
			return list;
		}
	}
	
	/**
	 * Filters by fromimei equal to the TransferState device name, newest first, using the same row
	 * mapping as queryAll. A device name that StringUtils reports as empty returns an empty list
	 * without opening the database.
	 */
	public static final ArrayList queryByImei(TransferState ts) {
		ArrayList list = new ArrayList();
		if (!StringUtils.isEmpty(ts.getDeviceName())) {
			synchronized (dbHelper) {
				dbHelper.open();
				Cursor cursor = dbHelper
						.getDatabase()
						.rawQuery(
								"select * from WlanTransferFileLog where fromimei=? order by time desc",
								new String[] { ts.getDeviceName() });
				while (cursor.moveToNext()) {
					FileTransfer fileTransfer = new FileTransfer();
					fileTransfer.setRowId(cursor.getInt(cursor
							.getColumnIndex("id")));
					fileTransfer.setSendUsername(cursor.getString(cursor
							.getColumnIndex("sendusername")));
					fileTransfer.setReceUsername(cursor.getString(cursor
							.getColumnIndex("receusername")));
					fileTransfer.setFileName(cursor.getString(cursor
							.getColumnIndex("filename")));
					fileTransfer.setFilePath(cursor.getString(cursor
							.getColumnIndex("filepath")));
					fileTransfer.setFromImei(cursor.getString(cursor
							.getColumnIndex("fromimei")));
					fileTransfer.setHeadType(cursor.getInt(cursor
							.getColumnIndex("headtype")));
					fileTransfer.setDirection(cursor.getInt(cursor
							.getColumnIndex("cursendorrec")));
					fileTransfer.setProgress(cursor.getInt(cursor
							.getColumnIndex("curpb")));
					fileTransfer.setFileLength(cursor.getLong(cursor
							.getColumnIndex("filelength")));
					fileTransfer.setTime(cursor.getLong(cursor
							.getColumnIndex("time")));
					fileTransfer.setSourceId(cursor.getString(cursor
							.getColumnIndex("sourceid")));
					list.add(fileTransfer);
				}
				cursor.close();
				dbHelper.close();
			}
		}
		return list;
	}
	
	/**
	 * 保存日志
	 */
	public static final void insert(FileTransfer ft) {
		SQLiteDatabase db = dbHelper.open();
		// The transaction wraps a single insert, and setTransactionSuccessful must run before
		// endTransaction or SQLite rolls the insert back.
		db.beginTransaction();
		// id is left to autoincrement and is not read back, so the passed object keeps its old
		// rowId.
		dbHelper.getDatabase().execSQL(
				"insert into WlanTransferFileLog(sendusername, receusername, filename, filepath, fromimei, headtype, cursendorrec, curpb, time, filelength, sourceid) values(?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { ft.getSendUsername(), ft.getReceUsername(),
						ft.getFileName(), ft.getFilePath(), ft.getFromImei(),
						ft.getHeadType(), ft.getDirection(), ft.getProgress(),
						ft.getTime(), ft.getFileLength(), ft.getSourceId() });
		db.setTransactionSuccessful();
		db.endTransaction();
		dbHelper.close();
	}
	
	/**
	 * 删除日志
	 */
	public static final void deleteBySourceId(String sourceId) {
		// Removes every row with this sourceId, so several logs sharing one source id are deleted
		// together. A null sourceId matches no row, because = never matches NULL in SQL.
		SQLiteDatabase db = dbHelper.open();
		db.execSQL(
				"delete from WlanTransferFileLog where sourceid=?",
				new Object[] { sourceId });
		dbHelper.close();
	}

	/**
	 * 清除所有记录
	 */
	public static final void clearAll() {
		SQLiteDatabase db = dbHelper.open();
		// Deletes every row but keeps the table. With autoincrement, the next inserted id
		// continues after the highest id used rather than restarting at 1.
		db.execSQL("delete from WlanTransferFileLog");
		dbHelper.close();
	}
	
	/**
	 * 更新发送传输进度的值
	 */
	public static final void updateProgress(FileTransfer ft) {
		SQLiteDatabase db = dbHelper.open();
		db.beginTransaction();
		try {
			// Rows are found by filePath and time together, not by id. An object that was not
			// loaded from the table can therefore update its row if both values match what was
			// inserted, and every row sharing that pair is updated.
			db.execSQL(
					"update WlanTransferFileLog set curpb=? where filepath=? and time=?",
					new Object[] { ft.getProgress(), ft.getFilePath(),
							ft.getTime() });
			db.setTransactionSuccessful();
		} finally {
			// Runs even when the update throws, so the helper is always closed; if
			// setTransactionSuccessful was not reached, the update is rolled back.
			db.endTransaction();
			dbHelper.close();
		}
	}

	/**
	 * 删除日志
	 */
	public static final void deleteById(FileTransfer fileTransfer) {
		// A FileTransfer built with new and never loaded has rowId 0, which autoincrement ids
		// never take, so nothing is deleted for it.
		SQLiteDatabase db = dbHelper.open();
		// Matches on rowId, which holds the row id only for objects loaded from this table.
		db.execSQL("delete from WlanTransferFileLog where id=?",
				new Object[] { fileTransfer.getRowId() });
		dbHelper.close();
	}

	/**
	 * 查找日志
	 */
	public static final FileTransfer findBySourceId(FileTransfer fileTransfer) {
		// Returns only the first row with the object's sourceId, or null when there is none. The
		// cursor and the database are closed on both paths.
		synchronized (dbHelper) {
			dbHelper.open();
			Cursor cursor = dbHelper
					.getDatabase()
					.rawQuery(
							"select * from WlanTransferFileLog where sourceid=?",
							new String[] { fileTransfer.getSourceId() });
			// Which of several matching rows comes first is left to SQLite, since the query has no
			// order by.
			if (cursor.moveToNext()) {
				FileTransfer result = new FileTransfer();
				result.setRowId(cursor.getInt(cursor.getColumnIndex("id")));
				result.setSendUsername(cursor.getString(cursor
						.getColumnIndex("sendusername")));
				result.setReceUsername(cursor.getString(cursor
						.getColumnIndex("receusername")));
				result.setFileName(cursor.getString(cursor
						.getColumnIndex("filename")));
				result.setFilePath(cursor.getString(cursor
						.getColumnIndex("filepath")));
				result.setFromImei(cursor.getString(cursor
						.getColumnIndex("fromimei")));
				result.setHeadType(cursor.getInt(cursor
						.getColumnIndex("headtype")));
				result.setDirection(cursor.getInt(cursor
						.getColumnIndex("cursendorrec")));
				result.setProgress(cursor.getInt(cursor
						.getColumnIndex("curpb")));
				result.setFileLength(cursor.getLong(cursor
						.getColumnIndex("filelength")));
				result.setTime(cursor.getLong(cursor.getColumnIndex("time")));
				result.setSourceId(cursor.getString(cursor.getColumnIndex("sourceid")));
				cursor.close();
				dbHelper.close();
				return result;
			}
			cursor.close();
			dbHelper.close();
			return null;
		}
	}
	
}
