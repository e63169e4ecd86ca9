/*
 * Checks that a location fix reaching the listener the SDK registers on launch is turned into an
 * address and saved. The network provider is enabled before launch, and the registered listener's
 * geocoder is given a fixed address by reflection. The test then sends a fix and runs the main
 * looper. The saved text joins the admin area and the locality with no separator, and it must
 * appear both in shared preferences and in GlobalData.
 */
package cn.solratra.show.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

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
		// Enabled before Host.launch, because the listener is registered during launch and is read
		// below as the first one.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Host.launch();
		// the host's geocoder knows the fix's address
		LocationListener client = shadowOf(manager).getLocationUpdateListeners().get(0);
		// Reaches the listener's private geocoder field by reflection, so renaming that field
		// breaks this test.
		Field geocoder = client.getClass().getDeclaredField("geocoder");
		geocoder.setAccessible(true);
		Address address = new Address(Locale.CHINA);
		address.setAdminArea("北京市");
		address.setLocality("北京");
		// setFromLocation makes every lookup on this geocoder return this one address, whatever
		// the coordinates.
		shadowOf((Geocoder) geocoder.get(client)).setFromLocation(Collections.singletonList(address));

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		// Runs the work that the fix posted to the main looper before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("北京市北京", app.getSharedPreferences("SHARESHOW", 0).getString("location", null));
		assertEquals("北京市北京", GlobalData.location);
	}
}
