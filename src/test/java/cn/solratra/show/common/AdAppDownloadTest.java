/*
 * Tests the popup ad's download path. Opening the profile screen shows the popup, and its download
 * button starts the service that fetches the app file. The first test replays the main looper one
 * task at a time to collect the notification's progress text, then expects an install intent for
 * the downloaded file. The second holds the download listener's monitor so that a second click
 * lands while the first download is still running. The third checks the file name that a direct
 * link download hands to the service.
 */
package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.DownloadSetup;
import cn.solratra.show.dialog.DialogUtils;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdAppDownloadTest {

	private final AdServerSetup setup = new AdServerSetup();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		setup.server.setModes(0, 0, 1);
		setup.server.addAd("9", 3, 1, "91", "新游戏", "免费下载", "com.example.game",
				AdServerSetup.picture("game.png"), DownloadSetup.apk("game.apk"));
		setup.start();
	}

	@After
	public void stop() {
		setup.stop();
		DownloadSetup.cleanUp();
	}

	@Test
	public void thePopupsDownloadButtonDownloadsTheAppWithItsNotificationAndOffersTheInstall() throws Exception {
		Host.launch();
		AdServerSetup.waitForGroups(1);
		// Building the profile screen shows the popup whose button the next line clicks by its
		// text.
		Robolectric.buildActivity(SetUserInfoActivity.class).setup();
		DownloadSetup.click(ShadowDialog.getLatestDialog(), "下载");
		DownloadSetup.runStartedServices();
		DownloadSetup.waitForDownload("91");

		// the notification's progress line, message by message
		List<String> shown = new ArrayList<String>();
		// The cast requires Robolectric's paused looper mode. runOneTask lets each posted
		// notification update be read before the next one replaces it.
		ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
		while (!looper.isIdle()) {
			looper.runOneTask();
			// Reads the notification with id 91, which is the same number as the ad id, by
			// inflating its remote content view.
			String text = progressText(91);
			// A text is recorded only when it differs from the last one, so shown holds each
			// distinct step once, for example [..., "99%", "100%", "点击安装"].
			if (shown.isEmpty() || !text.equals(shown.get(shown.size() - 1))) {
				shown.add(text);
			}
		}
		assertTrue(shown.toString(), shown.contains("100%"));
		// The final update must come after the 100% step and show the install text.
		assertEquals("点击安装", shown.get(shown.size() - 1));
		Intent install = DownloadSetup.nextStarted(Intent.ACTION_VIEW);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Each call to apk rewrites the same file with the same bytes, so its length is the length
		// the server served.
		assertEquals(DownloadSetup.apk("game.apk").length(), new File(install.getData().getPath()).length());
	}

	@Test
	public void theSameAdClickedWhileItIsDownloadingSaysSo() throws Exception {
		Host.launch();
		AdServerSetup.waitForGroups(1);
		Activity activity = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		// While this block holds the monitor, the first download stays in progress. That makes the
		// second click certain to find it still running.
		synchronized (AdDownloadHelper.currentListener) {// an earlier download holds the queue
			DownloadSetup.click(ShadowDialog.getLatestDialog(), "下载");
			DownloadSetup.runStartedServices();
			// Shows the popup again from the activity, which gives a fresh button for the same ad.
			DialogUtils.showStartDialog(activity);
			Dialog again = ShadowDialog.getLatestDialog();
			DownloadSetup.click(again, "下载");
			assertEquals("正在下载。。。", ShadowToast.getTextOfLatestToast());
			// The toast is the only effect: the dialog stays open.
			assertTrue(again.isShowing());
		}
		// Waits only after the monitor is released, so the download can end and cleanUp starts
		// from an empty map.
		DownloadSetup.waitForDownload("91");
	}

	/** A link that no redirect changes keeps the caller's file name. */
	@Test
	public void aLinkDownloadKeepsTheGivenFileNameWhenTheLinkIsNotRedirected() throws Exception {
		// The URL is served directly by the test server with no redirect. The service is not run;
		// the test only reads the file extra from the intent that started it.
		AdDownloadHelper.startAdDownload(app, 7, setup.base + "files/game.apk", "mine.apk", false);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("mine.apk", ((File) service.getSerializableExtra("file")).getName());
	}

	private String progressText(int notifId) {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(notifId);
		View view = n.contentView.apply(app, null);
		return ((TextView) view.findViewById(R.id.tv_progress)).getText().toString();
	}
}
