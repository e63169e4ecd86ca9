package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.solratra.show.AdServerSetup;
import cn.solratra.show.util.GlobalData;
import cn.zenbetro.xd0uf.host.Host;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	private final AdServerSetup setup = new AdServerSetup();
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		setup.stop();
	}

	@Test
	public void aFixFromTheClientThatTheSdkStartsIsSavedAsTheLocation() throws Exception {
		setup.start();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Host.launch();

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();

		String saved = app.getSharedPreferences("SHARESHOW", 0).getString("location", null);
		assertNotNull(saved);
		assertEquals(GlobalData.location, saved);
	}
}
