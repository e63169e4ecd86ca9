/*
 * Checks that once the ad list has loaded with one ad, the history screen's banner view shows that
 * ad's title. The test waits for the list to load before starting the history screen.
 */
package cn.solratra.show.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solratra.show.AdServerSetup;
import cn.sydario.app.activity.HistoryActivity;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

	private final AdServerSetup setup = new AdServerSetup();

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void theHistoryBannerShowsTheBannerAd() throws Exception {
		setup.server.addAd("3", 2, 1, "31", "每日领金币", "签到送金币", "com.example.gold",
				AdServerSetup.picture("gold.png"), null);
		setup.start();
		Host.launch();
		AdServerSetup.waitForGroups(1);

		// Host.start builds the history activity from this intent, and the banner is read right
		// after.
		HistoryActivity history = (HistoryActivity) Host.start(
				new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class));
		assertEquals("每日领金币", ((TextView) history.findViewById(R.id.banner)).getText().toString());
	}
}
