/*
 * Saves a profile, starts MainTabActivity through Host, opens its SETTING tab and taps each
 * settings entry in turn. Each check looks at what its tap led to: a screen, an intent, a dialog,
 * the popup, a saved setting or a toast. Started intents come from Robolectric's queue in the
 * order they were started, so each check reads the intent of the tap just before it.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jalvera.utils.PreferenceStore;
import cn.solratra.update.activity.WebViewActivity;
import cn.talrolor.model.PeerInfo;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void eachEntryReachesItsScreenOrIntent() throws Exception {
		PeerInfo me = new PeerInfo();
		me.setName("小明");
		PreferenceStore.saveUserInfo(app, me);
		MainTabActivity tabs = (MainTabActivity) Host.start(new Intent(app, MainTabActivity.class));
		tabs.findViewById(R.id.home_layout_add).performClick();
		// The settings screen is the activity behind the SETTING tag in the tab host's
		// LocalActivityManager, and it is fetched after the add button has been tapped.
		SettingActivity settings = (SettingActivity) tabs.getLocalActivityManager().getActivity("SETTING");

		assertEquals(UpdateUserInfoActivity.class.getName(), opened(settings, R.id.setting_update_layout));
		assertEquals(CannotLookActivity.class.getName(), opened(settings, R.id.setting_jiejue_layout));
		assertEquals(NotHaveAppActivity.class.getName(), opened(settings, R.id.setting_share_layout));
		assertEquals(WebViewActivity.class.getName(), opened(settings, R.id.setting_weibo));

		settings.findViewById(R.id.setting_haopin_layout).performClick();
		Intent rate = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());

		settings.findViewById(R.id.setting_yijian).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		settings.findViewById(R.id.setting_fileorder_layout).performClick();
		assertTrue(settings.sortPopup.isShowing());
		// The third popup entry saves file order 2, relabels the setting_fileorder button and
		// closes the popup.
		settings.sortPopup.getContentView().findViewById(R.id.popwindow_three).performClick();
		assertEquals(2, PreferenceStore.getFileOrder(app));
		assertEquals("时间排序", ((Button) settings.findViewById(R.id.setting_fileorder)).getText().toString());
		assertFalse(settings.sortPopup.isShowing());

		settings.findViewById(R.id.setting_cb_video).performClick();
		assertFalse(PreferenceStore.isMusicEnabled(app));

		settings.findViewById(R.id.setting_jiancha_layout).performClick();
		// Polls for at most 500 × 10 ms = 5 s and idles the main looper on each pass, so that a
		// toast posted to it can appear.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Taps the entry and returns the class name of the next started intent, which
	 * getNextStartedActivity also takes off the queue; if the tap starts nothing, getComponent is
	 * called on null and fails.
	 */
	private String opened(Activity settings, int entry) {
		settings.findViewById(entry).performClick();
		return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
	}
}
