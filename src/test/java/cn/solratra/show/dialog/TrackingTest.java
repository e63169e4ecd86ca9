package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.solratra.show.AdServerSetup;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

	private final AdServerSetup setup = new AdServerSetup();

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void showingThePopupAdSendsItsTrackingRequestToTheServer() throws Exception {
		setup.server.setModes(0, 0, 1);
		setup.server.addAd("9", 3, 1, "91", "新游戏", "免费下载", "com.example.game",
				AdServerSetup.picture("game.png"), null);
		setup.start();
		Host.launch();
		AdServerSetup.waitForGroups(1);

		Robolectric.buildActivity(SetUserInfoActivity.class).setup();
		List<String> log = setup.server.getLog();
		for (int i = 0; i < 100 && log.isEmpty(); i++) {
			Thread.sleep(50);
			log = setup.server.getLog();
		}
		assertEquals(1, log.size());
		assertTrue(log.get(0), log.get(0).endsWith("&type=1&id=91"));
	}
}
