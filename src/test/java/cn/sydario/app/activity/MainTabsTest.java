/*
 * With a stored profile, the tab screen opens on CONNECT. Each bottom-bar button then switches the
 * tab host to its tab: book to HISTORY, add to SETTING, and grass back to CONNECT.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jalvera.utils.PreferenceStore;
import cn.talrolor.model.PeerInfo;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void theBottomBarSwitchesTheTabs() {
		// A profile is saved before the tab screen starts.
		PeerInfo me = new PeerInfo();
		me.setName("小明");
		PreferenceStore.saveUserInfo(RuntimeEnvironment.getApplication(), me);
		MainTabActivity tabs = (MainTabActivity) Host.start(
				new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class));
		assertEquals("CONNECT", tabs.getTabHost().getCurrentTabTag());

		tabs.findViewById(R.id.home_layout_book).performClick();
		assertEquals("HISTORY", tabs.getTabHost().getCurrentTabTag());
		// Selecting the history tab swaps its icon's background to the chuansu2 drawable; the
		// check reads the resource the drawable was created from.
		assertEquals(R.drawable.chuansu2,
				shadowOf(tabs.findViewById(R.id.home_book).getBackground()).getCreatedFromResId());

		tabs.findViewById(R.id.home_layout_add).performClick();
		assertEquals("SETTING", tabs.getTabHost().getCurrentTabTag());

		tabs.findViewById(R.id.home_layout_grass).performClick();
		assertEquals("CONNECT", tabs.getTabHost().getCurrentTabTag());
	}
}
