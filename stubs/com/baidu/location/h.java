/*
 * Stand-in for the Baidu location SDK (obfuscated build): the location client. It takes fixes from
 * Android's LocationManager and hands each, with its address from Android's geocoder, to its
 * listener until e() stops it.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class h implements LocationListener {

	/** Finds the address of each fix. */
	private final Geocoder geocoder;
	private final LocationManager manager;
	private s listener;

	public h(Context context) {
		geocoder = new Geocoder(context);
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts the client: every enabled provider's fixes go to the listener. The passive provider
	 * only repeats the others' fixes, so it is left out. Without the location permission no fix
	 * comes.
	 */
	public void start(s listener) {
		this.listener = listener;
		try {
			for (String provider : manager.getProviders(true))
				if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
					manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
		} catch (SecurityException e) {
		}
	}

	/** Stops the client. */
	public void e() {
		manager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.a(new t(geocoder, location));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
