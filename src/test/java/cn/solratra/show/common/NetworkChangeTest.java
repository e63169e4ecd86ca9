/*
 * Checks that the connectivity receiver restarts ad loading when a lost network comes back. The
 * active network is first replaced with a disconnected mobile one and a connectivity broadcast is
 * sent. At that point the loader must stay not ready and the receiver's network type must read 0.
 * Once the original network is put back, the loader must become ready within the wait and the type
 * must read 3.
 */
package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.solratra.show.AdServerSetup;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeTest {

	private final AdServerSetup setup = new AdServerSetup();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		setup.stop();
	}

	/** An ad loader that has not loaded yet starts loading when a lost network comes back. */
	@Test
	public void aNetworkThatIsLostAndComesBackRestartsTheAdLoading() throws Exception {
		setup.start();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the default active network so it can be put back later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		AdLoader loader = AdLoader.getInstance();

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		// Gives any loading thread half a second, so a load started wrongly would show in the
		// checks below.
		Thread.sleep(500);
		assertEquals(0, MyReceiver.networkType);
		assertFalse(loader.ready);

		// No second broadcast is sent here; the loop polls for up to 10 seconds for the loader to
		// become ready.
		shadowOf(cm).setActiveNetworkInfo(network);
		for (int i = 0; i < 200 && !loader.ready; i++) {
			Thread.sleep(50);
		}
		assertTrue(loader.ready);
		assertEquals(3, MyReceiver.networkType);
	}
}
