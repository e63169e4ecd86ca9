/*
 * Stand-in for the Baidu location SDK (obfuscated build): one location fix, read from an Android
 * Location. Type 61 is a GPS fix, 161 one from the network. Its address comes from Android's
 * reverse geocoder; it stays empty where the geocoder finds none. This stand-in has no place
 * lookup.
 */
package com.baidu.location;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

public class t {

	/** The address of the fix: a province, b city, g the whole address. */
	public static class Address {
		public String a;
		public String b;
		public String g;
	}

	public final Address a = new Address();

	private final Location fix;

	t(Geocoder geocoder, Location fix) {
		this.fix = fix;
		try {
			List<android.location.Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				a.a = found.get(0).getAdminArea();
				a.b = found.get(0).getLocality();
				a.g = found.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
		}
	}

	/** Time of the fix. */
	public String a() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(fix.getTime()));
	}

	/** Latitude. */
	public double b() {
		return fix.getLatitude();
	}

	/** Longitude. */
	public double c() {
		return fix.getLongitude();
	}

	/** Speed, in metres per second. */
	public float d() {
		return fix.getSpeed();
	}

	/** Radius (accuracy), in metres. */
	public float e() {
		return fix.getAccuracy();
	}

	/** Type of fix: 61 GPS, 161 network. */
	public int f() {
		return LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
	}

	/** Satellites used, as the GPS provider reports them. */
	public int g() {
		return fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites");
	}

	/** Whether places near the fix are known. */
	public boolean h() {
		return false;
	}

	/** The places near the fix. */
	public String i() {
		return null;
	}
}
