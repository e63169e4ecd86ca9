package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.view.PopupDialog;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.host.Host;

/**
 * Checks the popup ad on the profile screen. With the server in popup mode and one ad, opening the
 * screen shows a PopupDialog titled with the ad's title. Showing it sends exactly one tracking
 * request to the server's log, and its close button dismisses it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDialogTest {

	private final AdServerSetup setup = new AdServerSetup();

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void theProfileScreenShowsThePopupAdTracksItAndCloseDismissesIt() throws Exception {
		setup.server.setModes(0, 0, 1);
		setup.server.addAd("9", 3, 1, "91", "新游戏", "免费下载", "com.example.game",
				AdServerSetup.picture("game.png"), null);
		setup.start();
		Host.launch();
		AdServerSetup.waitForGroups(1);

		Robolectric.buildActivity(SetUserInfoActivity.class).setup();
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup instanceof PopupDialog);
		assertEquals("新游戏", org.robolectric.Shadows.shadowOf(popup).getTitle().toString());
		// showing it sends its tracking request to the server
		List<String> log = setup.server.getLog();
		// The request arrives asynchronously, so the log is read again every 50 ms for up to 5
		// seconds.
		for (int i = 0; i < 100 && log.isEmpty(); i++) {
			Thread.sleep(50);
			log = setup.server.getLog();
		}
		assertEquals(1, log.size());
		// The request must end with type 1 and the ad id 91. The assert message shows the whole
		// request if it fails.
		assertTrue(log.get(0), log.get(0).endsWith("&type=1&id=91"));
		button(popup.getWindow().getDecorView(), "关闭").performClick();
		assertFalse(popup.isShowing());
	}

	/**
	 * A depth-first search of the view tree for the first Button whose text equals text. It
	 * returns null if there is none, so a missing button fails with a NullPointerException at the
	 * click.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
