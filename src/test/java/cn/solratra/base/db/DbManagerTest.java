/*
 * Robolectric tests for the transfer log and the database manager. They check that FileLogDao
 * round-trips each field the helper sets and lists newest first, and that its queries close their
 * cursors. They also check that DbManager keeps the database open until each open has a matching
 * close. The helper builds transfers that differ only in name, time and progress.
 */
package cn.solratra.base.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.TransferState;
import cn.talrolor.transfer.db.FileLogDao;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

	@Test
	public void transferLogIsWrittenAndReadBack() {
		Context context = RuntimeEnvironment.getApplication();
		// Constructed before the static calls below; the instance itself is not kept.
		new FileLogDao(context);
		FileLogDao.insert(transfer("a.txt", 1000L, 10));
		FileLogDao.insert(transfer("b.jpg", 2000L, 100));

		ArrayList log = FileLogDao.queryAll();

		// Times 2000 and 1000 make b.jpg the newest, so it must come first.
		assertEquals(2, log.size());
		FileTransfer newest = (FileTransfer) log.get(0);
		assertEquals("b.jpg", newest.getFileName());
		assertEquals("/sdcard/b.jpg", newest.getFilePath());
		assertEquals("me", newest.getSendUsername());
		assertEquals("friend", newest.getReceUsername());
		assertEquals("imei-1", newest.getFromImei());
		assertEquals(3, newest.getHeadType());
		assertEquals(1, newest.getDirection());
		assertEquals(100, newest.getProgress());
		assertEquals(2000L, newest.getTime());
		assertEquals(5000L, newest.getFileLength());
		assertEquals("src-b.jpg", newest.getSourceId());
		assertEquals("a.txt", ((FileTransfer) log.get(1)).getFileName());
		assertTrue(context.getDatabasePath("wlanfilelog.db").exists());
	}

	@Test
	public void transferLogQueriesCloseTheirCursors() {
		new FileLogDao(RuntimeEnvironment.getApplication());
		FileLogDao.insert(transfer("c.txt", 3000L, 10));
		// Sets the device name to the helper's fromImei so queryByImei has a matching row.
		TransferState.getInstance().setDeviceName("imei-1");
		// each cursor's window is tracked by a CloseGuard until the cursor is closed
		int open = ShadowCloseGuard.getErrors().size();

		FileLogDao.queryAll();
		FileLogDao.queryByImei(TransferState.getInstance());
		FileLogDao.findBySourceId(transfer("c.txt", 3000L, 10));
		// A source id with no row covers the empty-result path, whose cursor must be closed too.
		FileLogDao.findBySourceId(transfer("none", 0L, 0));

		assertEquals(open, ShadowCloseGuard.getErrors().size());
		FileLogDao.deleteBySourceId("src-c.txt");
	}

	@Test
	public void oneUserClosingLeavesTheDatabaseOpenForTheOther() {
		DbConfig config = new DbConfig("shared.db");
		config.addTable("log", "CREATE TABLE IF NOT EXISTS Log (id integer primary key autoincrement, msg varchar(100))");
		DbManager manager = new DbManager(RuntimeEnvironment.getApplication(), config);

		SQLiteDatabase first = manager.open();
		SQLiteDatabase second = manager.open();
		// Two opens and one close leave the database open, which the insert through second proves.
		manager.close();
		second.execSQL("insert into Log(msg) values(?)", new Object[] { "still open" });
		manager.close();
		// After the second close, the handle returned by the first open is closed.
		assertFalse(first.isOpen());

		SQLiteDatabase again = manager.open();
		Cursor cursor = again.rawQuery("select msg from Log", null);
		// Reopening reads back the row inserted before the close, so the data persisted.
		assertTrue(cursor.moveToNext());
		assertEquals("still open", cursor.getString(0));
		cursor.close();
		manager.close();
	}

	/**
	 * Every transfer shares sender, receiver, fromImei, type, direction and length. Path and
	 * sourceId derive from the name, e.g. a.txt gives /sdcard/a.txt and src-a.txt.
	 */
	private static FileTransfer transfer(String name, long time, int progress) {
		FileTransfer ft = new FileTransfer();
		ft.setSendUsername("me");
		ft.setReceUsername("friend");
		ft.setFileName(name);
		ft.setFilePath("/sdcard/" + name);
		ft.setFromImei("imei-1");
		ft.setHeadType(3);
		ft.setDirection(1);
		ft.setProgress(progress);
		ft.setTime(time);
		ft.setFileLength(5000L);
		ft.setSourceId("src-" + name);
		return ft;
	}
}
