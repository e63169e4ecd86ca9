package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solratra.show.AdServerSetup;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

	private final AdServerSetup setup = new AdServerSetup();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		setup.stop();
	}

	/** The ad loader could not start for want of a network; when the network comes back, it does. */
	@Test
	public void aNetworkThatIsLostAndComesBackRestartsTheAdLoading() throws Exception {
		setup.start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		AdLoader loader = AdLoader.getInstance();

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setClass(app, MyReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		assertEquals(0, MyReceiver.networkType);
		assertEquals(false, loader.ready);

		shadowOf(cm).setActiveNetworkInfo(network);
		for (int i = 0; i < 200 && !loader.ready; i++) {
			Thread.sleep(50);
		}
		assertTrue(loader.ready);
		assertEquals(3, MyReceiver.networkType);
	}
}
