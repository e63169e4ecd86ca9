/*
 * Seeds the transfer log with three rows on two days, opens the tab screen on its history tab, and
 * checks several things in turn: the day grouping, the size text of one row, deleting that row by
 * a long press, clearing the whole log from the title button, and the empty page's button going
 * back to the connect tab. The grouping is filled in after the tab opens, so the test runs the
 * main looper in a loop until the history adapter exists.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.transfer.db.FileLogDao;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	@Test
	public void historyIsGroupedByDayAndRowsAreDeletedAndCleared() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PeerInfo me = new PeerInfo();
		me.setName("小明");
		PreferenceStore.saveUserInfo(app, me);
		// The instance is not kept; it is built before any of the static FileLogDao calls below.
		new FileLogDao(app);
		// Emptied first so that rows left by earlier tests in the same run do not change the
		// counts.
		FileLogDao.clearAll();
		FileLogDao.insert(row("old.txt", time(2024, 4, 29, 23)));
		FileTransfer a = row("a.txt", time(2024, 5, 2, 9));
		// 13107200 bytes is 12.5 × 1048576, which the row shows as "| 12.5Mb"; progress is set to
		// the full length.
		a.setFileLength(13107200);
		a.setProgress(13107200);
		FileLogDao.insert(a);
		FileLogDao.insert(row("b.txt", time(2024, 5, 2, 18)));

		MainTabActivity tabs = (MainTabActivity) Host.start(new Intent(app, MainTabActivity.class));
		tabs.findViewById(R.id.home_layout_book).performClick();
		HistoryActivity history = (HistoryActivity) tabs.getLocalActivityManager().getActivity("HISTORY");
		// Up to 500 rounds of 10 ms, about five seconds; each round runs the main looper's pending
		// messages, and the adapter is set there.
		for (int i = 0; i < 500 && history.adapter == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}

		// Newest day first: 2 May holds a.txt and b.txt, and 29 April holds old.txt.
		assertEquals(Arrays.asList("2024年05月02日", "2024年04月29日"), history.groupItems);
		assertEquals(2, history.adapter.getChildrenCount(0));
		assertTrue(history.historyList.isGroupExpanded(1));

		// Within a day the later row comes first, so child 1 of group 0 is a.txt (09:00), after
		// b.txt (18:00).
		View row = history.adapter.getChildView(0, 1, true, null, history.historyList);
		assertEquals(View.GONE, row.findViewById(R.id.btnright3).getVisibility());
		assertEquals("| 12.5Mb", ((TextView) row.findViewById(R.id.tvfilelength)).getText().toString());
		// Flat position 2 counts the group header at 0 and b.txt at 1, so the press lands on
		// a.txt. That leaves b.txt alone in the group and two rows in the log.
		history.historyList.getOnItemLongClickListener().onItemLongClick(history.historyList, row, 2, 0);
		assertEquals(1, history.adapter.getChildrenCount(0));
		assertEquals("b.txt", history.adapter.getChild(0, 0).getFileName());
		assertEquals(2, FileLogDao.queryAll().size());

		history.findViewById(R.id.main_title_btn).performClick();
		assertEquals(0, FileLogDao.queryAll().size());
		assertEquals(View.VISIBLE, history.emptyLayout.getVisibility());
		history.findViewById(R.id.page_null_other_btn).performClick();
		assertEquals("CONNECT", tabs.getTabHost().getCurrentTabTag());
	}

	/**
	 * Calendar months start at 0, hence month - 1; milliseconds keep the current instant's value,
	 * which never moves the day.
	 */
	private static long time(int year, int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, day, hour, 0, 0);
		return c.getTimeInMillis();
	}

	/**
	 * Each row defaults to a 10-byte file under /sdcard/, with progress equal to length and
	 * direction 1.
	 */
	private static FileTransfer row(String name, long time) {
		FileTransfer ft = new FileTransfer();
		ft.setFileName(name);
		ft.setFilePath("/sdcard/" + name);
		ft.setDirection(1);
		ft.setProgress(10);
		ft.setFileLength(10);
		ft.setTime(time);
		return ft;
	}
}
