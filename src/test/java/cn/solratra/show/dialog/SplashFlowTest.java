/*
 * Tests where the splash goes after its delay. With no server answering, it starts the profile
 * screen and finishes. With the server in splash mode 1 and one ad, it first starts the splash ad
 * activity, whose title is the ad's title and whose close button then starts the profile screen.
 * External storage is reported as mounted before each test.
 */
package cn.solratra.show.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.activity.StartupDaActivity;
import cn.sydario.app.activity.SetUserInfoActivity;
import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

	private final AdServerSetup setup = new AdServerSetup();

	@Before
	public void mountSdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		setup.stop();
	}

	/** The server cannot be reached, so no config has loaded when the splash goes on. */
	@Test
	public void withoutAConfigTheSplashOpensTheTarget() throws Exception {
		setup.start();
		// Stopping only the inner server keeps the setup in place while nothing answers.
		setup.server.stop();
		Activity splash = Host.launch();
		// Advancing the main looper by 4 seconds runs the splash's delayed step.
		ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);

		Intent next = AdServerSetup.nextStarted();
		assertEquals(SetUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself as it goes on.
		assertEquals(true, splash.isFinishing());
	}

	@Test
	public void withSplashMode1TheAdIsShownAndThenTheTarget() throws Exception {
		setup.server.setModes(1, 0, 0);
		setup.server.addAd("5", 1, 1, "51", "开屏推荐", "精品应用", "com.example.splash",
				AdServerSetup.picture("splash.png"), null);
		setup.start();
		Host.launch();
		// Waits for the ad list before advancing the clock, so the ad is on hand when the splash
		// goes on.
		AdServerSetup.waitForGroups(1);
		ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);

		Intent adIntent = AdServerSetup.nextStarted();
		assertEquals(StartupDaActivity.class.getName(), adIntent.getComponent().getClassName());
		// The captured intent is started for real so that the title and the close button can be
		// checked.
		Activity ad = Host.start(adIntent);
		assertEquals("开屏推荐", ((TextView) ad.findViewById(R.id.title_text)).getText().toString());
		ad.findViewById(R.id.close_btn).performClick();
		assertEquals(SetUserInfoActivity.class.getName(),
				AdServerSetup.nextStarted().getComponent().getClassName());
	}
}
