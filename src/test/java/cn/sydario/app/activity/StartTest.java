/*
 * Drives the app from its launcher through Host. On the first run the app reaches the profile
 * screen, and a profile saved there makes the next launch go on to MainTabActivity.
 * Host.next(4500) runs the main looper 4.5 s ahead before it takes the next started activity.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jalvera.utils.PreferenceStore;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheProfileScreenAndBackStaysOnTheSplash() {
		Activity splash = Host.launch();
		assertTrue(splash instanceof SplashActivity);
		// Back on the splash must not finish it, and the app still moves on once the wait has
		// passed.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());

		assertTrue(Host.next(4500) instanceof SetUserInfoActivity);
	}

	/** The saved profile (name, head, imei) is what makes the next start skip the profile screen. */
	@Test
	public void aSavedProfileGoesStraightToTheMainTabs() {
		Host.launch();
		Activity profile = Host.next(4500);
		((EditText) profile.findViewById(R.id.set_userinfo_et)).setText("小明");
		profile.findViewById(R.id.setuser_head3).performClick();
		profile.findViewById(R.id.set_userinfo_next_btn).performClick();
		assertTrue(Host.next(0) instanceof MainTabActivity);

		Host.launch();
		Activity again = Host.next(4500);
		assertTrue(again.isFinishing());
		assertTrue(Host.next(0) instanceof MainTabActivity);
		assertEquals("小明", PreferenceStore.loadUserInfo(again).getName());
		// Tapping setuser_head3 on the profile screen is stored as head type 2.
		assertEquals(2, PreferenceStore.loadUserInfo(again).getHeadType());
	}
}
