package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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

@RunWith(RobolectricTestRunner.class)
public class StartDialogTest {

	private final AdServerSetup setup = new AdServerSetup();

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void theProfileScreenShowsThePopupAdAndCloseDismissesIt() throws Exception {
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
		button(popup.getWindow().getDecorView(), "关闭").performClick();
		assertFalse(popup.isShowing());
	}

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
