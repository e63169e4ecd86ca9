package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.sydario.app.activity.SetUserInfoActivity;

/** Back on the profile screen, with no exit ad switched on. */
@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

	@Test
	public void confirmLeavesTheApp() throws Exception {
		SetUserInfoActivity screen = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		screen.onBackPressed();
		AlertDialog dialog = waitForDialog(null);
		assertEquals("您确定要离开吗？", shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cancelStaysAndTheNextBackAsksAgain() throws Exception {
		SetUserInfoActivity screen = Robolectric.buildActivity(SetUserInfoActivity.class).setup().get();
		screen.onBackPressed();
		AlertDialog first = waitForDialog(null);
		first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(screen.isFinishing());
		assertFalse(first.isShowing());

		screen.onBackPressed();
		assertNotSame(first, waitForDialog(first));
	}

	/** The dialog is asked for from a thread: waits for one other than the given one. */
	private static AlertDialog waitForDialog(AlertDialog old) throws InterruptedException {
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
