/*
 * Tests a back press on the profile screen. With ad mode 1 set directly, a confirm dialog asks
 * first. Confirming finishes the screen and a new screen asks again with a new dialog, while
 * cancelling keeps the screen and the next back asks again. With the server in exit mode and an
 * exit ad loaded, back instead starts the exit ad activity and finishes the screen, and the ad's
 * back button starts the profile screen again. External storage is reported as mounted before each
 * test.
 */
package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.activity.StartupDaActivity;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

/** Back on the profile screen, with the exit ad switched off, on with no ad on hand, and on with one. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	private final AdServerSetup setup = new AdServerSetup();

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void confirmWithNoExitAdOnHandLeavesAndTheNextStartAsksAgain() throws Exception {
		// Sets the mode on the static config directly, with no server running.
		DialogUtils.config.setAdMode(1);
		SetUserInfoActivity screen = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		screen.onBackPressed();
		// Passing null accepts any dialog that is showing.
		AlertDialog dialog = waitForDialog(null);
		assertEquals("您确定要离开吗？", shadowOf(dialog).getMessage().toString());

		// In this dialog the negative button is the one that leaves, as the finish check shows.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work posted by the click, so that isFinishing reflects it.
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());

		Robolectric.buildActivity(SetUserInfoActivity.class).setup().get().onBackPressed();
		// A dialog other than the first must appear, so the old one is not reused.
		assertNotSame(dialog, waitForDialog(dialog));
	}

	/** The exit ad takes the profile screen's place; its 返回 opens the profile screen again. */
	@Test
	public void theExitAdsBackButtonReturnsToTheFinishedProfileScreen() throws Exception {
		setup.server.setModes(0, 1, 0);
		setup.server.addAd("5", 1, 1, "52", "退出推荐", "精品应用", "com.example.exit",
				AdServerSetup.picture("exit.png"), null);
		setup.start();
		Host.launch();
		AdServerSetup.waitForGroups(1);
		// Advances the main looper clock by 4 seconds, so work that the splash posts with a delay
		// up to that long gets to run.
		ShadowLooper.idleMainLooper(4000, TimeUnit.MILLISECONDS);

		// the splash goes on to the first-run profile screen
		Activity screen = Host.start(AdServerSetup.nextStarted());
		assertTrue(screen instanceof SetUserInfoActivity);
		screen.onBackPressed();
		// The back press starts the exit ad activity in the profile screen's place.
		Intent adIntent = AdServerSetup.nextStarted();
		assertEquals(StartupDaActivity.class.getName(), adIntent.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// The ad intent is started for real so that its back button can be clicked.
		Host.start(adIntent).findViewById(R.id.type1_right_exit).performClick();
		assertEquals(SetUserInfoActivity.class.getName(),
				AdServerSetup.nextStarted().getComponent().getClassName());
	}

	@Test
	public void cancelStaysAndTheNextBackAsksAgain() throws Exception {
		SetUserInfoActivity screen = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		screen.onBackPressed();
		AlertDialog first = waitForDialog(null);
		// In this dialog the positive button is the one that stays.
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());
		assertFalse(first.isShowing());

		screen.onBackPressed();
		assertNotSame(first, waitForDialog(first));
	}

	/** The dialog is asked for from a thread: waits for one other than the given one. */
	private static AlertDialog waitForDialog(AlertDialog old) throws InterruptedException {
		// Tries up to 200 times, 20 ms apart. Each round first idles the main looper, so that a
		// show posted from the other thread runs.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && dialog != old && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no exit dialog");
	}
}
