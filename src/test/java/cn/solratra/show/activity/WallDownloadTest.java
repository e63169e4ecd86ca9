/*
 * Tests the ad wall end to end against an ad server set up for each test. The first test follows
 * the wall dialog's button into WallActivity, where a list row starts the download service. It
 * then checks the finished file on disk and the view intent that follows it. The second test
 * checks that the exchange dialog saves the exchange, shows a toast, calls back and closes. After
 * each test the server is stopped and the download map and downloaded files are cleared, because
 * both outlive a test.
 */
package cn.solratra.show.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.DownloadSetup;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.dialog.DialogUtils;
import cn.solratra.show.dialog.ExchangeCallback;
import cn.solratra.show.model.WallInfo;
import cn.solratra.show.util.GlobalData;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class WallDownloadTest {

	private final AdServerSetup setup = new AdServerSetup();

	@Before
	public void serve() throws Exception {
		// The "41" here is the key that the download map uses, as waitForDownload shows, and it is
		// also the folder name under the download directory that is checked below.
		setup.server.addAd("4", 2, 1, "41", "金币游戏", "装上就送50积分", "com.example.gold",
				AdServerSetup.picture("gold.png"), DownloadSetup.apk("gold.apk"));
		setup.start();
	}

	@After
	public void stop() {
		setup.stop();
		DownloadSetup.cleanUp();
	}

	@Test
	public void theWallDialogOpensTheWallWhoseDownloadButtonDownloadsTheAd() throws Exception {
		Host.launch();
		AdServerSetup.waitForGroups(1);
		// Polls for up to 5 seconds (100 × 50 ms) until the loader holds at least one wall group.
		// The loop ends as soon as it does, so the wall built below has ads to list.
		for (int i = 0; i < 100 && !wallShowsAds(); i++) {
			Thread.sleep(50);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogUtils.showWallDialog(activity, new WallInfo("积分墙"), 50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// click searches the dialog's whole view tree for a button with exactly this text.
		DownloadSetup.click(dialog, "赚取积分");
		assertFalse(dialog.isShowing());

		// The dialog started the wall from this activity, so its shadow holds the intent. That
		// intent is then used to build a real WallActivity.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		WallActivity wall = Robolectric.buildActivity(WallActivity.class, intent).setup().get();
		assertEquals("积分墙", ((TextView) wall.findViewById(R.id.wall_title_center)).getText().toString());
		ListView list = (ListView) wall.findViewById(R.id.listView);
		// Builds the first row through the adapter and clicks its show view. That click asks for
		// the download service, and runStartedServices then runs it as the system would.
		list.getAdapter().getView(0, null, list).findViewById(R.id.wall_list_show).performClick();
		DownloadSetup.runStartedServices();
		DownloadSetup.waitForDownload("41");

		// The expected path ends in the ad id and the served file's name.
		File apk = new File(GlobalData.downloadDir + "/0/41/gold.apk");
		assertEquals(DownloadSetup.apk("gold.apk").length(), apk.length());
		// nextStarted idles the main looper first, so a view intent posted after the download has
		// been started by the time it is read.
		assertEquals(apk.getPath(), DownloadSetup.nextStarted(Intent.ACTION_VIEW).getData().getPath());
	}

	private static boolean wallShowsAds() {
		List<AdGroup> groups = AdLoader.getInstance().getWallGroups();
		return groups != null && !groups.isEmpty();
	}

	@Test
	public void theExchangeButtonSavesTheExchangeAndTellsTheApp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous callback set a flag that the test reads, since a
		// captured local must be effectively final.
		final boolean[] told = new boolean[1];
		DialogUtils.showExchangeDialog(activity, 2, 8, new ExchangeCallback() {
			@Override
			public void onExchanged() {
				told[0] = true;
			}
		}, new WallInfo("积分墙"), 50);
		Dialog dialog = ShadowDialog.getLatestDialog();
		DownloadSetup.click(dialog, "兑换");

		// The saved key ends in the 2 passed to showExchangeDialog, and it holds the 8 passed with
		// it.
		assertEquals(8, activity.getSharedPreferences("SHARESHOW", 0).getInt("exchange_2", 0));
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
		assertTrue(told[0]);
		assertFalse(dialog.isShowing());
	}
}
