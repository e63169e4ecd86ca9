/*
 * Wraps the Android WifiManager to join networks, scan, and switch the device's Wi-Fi hotspot on
 * and off. Joining by name scans, takes the first SSID that contains the given text, replaces any
 * saved profile for it with an open one and enables it. The hotspot calls reach setWifiApEnabled,
 * getWifiApConfiguration and isWifiApEnabled through reflection, and when a call fails its
 * exception is only printed. connectionInfo is read once, in the constructor, so getNetworkId and
 * connectNetwork see the connection as it was then.
 */
package cn.jalvera.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WifiHelper {
	public WifiManager wifiManager;
	private WifiInfo connectionInfo;
	/**
	 * Set only by connectToNetworkContaining or refreshScan. It stays null until one of them runs
	 * and is returned as it is by getScanResults.
	 */
	private List scanResults;
	private List configuredNetworks;
	private Context context;
	private ArrayList foundSsids;

	public WifiHelper(Context context) {
		this.context = context;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
	}

	public final void enableWifi(){
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}
	/**
	 * Negative ids are ignored, and a network is enabled only when its id differs from the one
	 * captured at construction.
	 */
	public final void connectNetwork(int networkId) {
		if (networkId < 0)
			return;
		if (networkId != getNetworkId())
			wifiManager.enableNetwork(networkId, true);
	}

	public final void connectToNetworkContaining(String ssidPart) {
		// The results read right after startScan are whatever the manager already holds.
		wifiManager.startScan();
		foundSsids = new ArrayList();
		this.scanResults = wifiManager.getScanResults();

		if (scanResults == null) {
			return;
		} else {
		    Iterator resultIt = scanResults.iterator();
		    while (resultIt.hasNext()) {
		      ScanResult sResult = (ScanResult) resultIt.next();
		      Log.d("Key","ssid = "+sResult.SSID);
		      
		      if (sResult.SSID.contains(ssidPart)){
		    	  foundSsids.add(sResult.SSID);
		      }
		    }
		}
		synchronized (this) {
		      if ((foundSsids == null) || (foundSsids.size() == 0))
		        return;
		      // Only the first matching SSID, in scan order, is used.
		      String targetSSID = (String) foundSsids.get(0);
		      WifiConfiguration config = new WifiConfiguration();
		      config.allowedAuthAlgorithms.clear();
		      config.allowedGroupCiphers.clear();
		      config.allowedKeyManagement.clear();
		      config.allowedPairwiseCiphers.clear();
		      config.allowedProtocols.clear();

		      // Saved profiles hold the SSID in double quotes, which is also how
		      // findConfiguredNetwork matches. The old profile is removed so that the new open one
		      // is the only entry.
		      config.SSID = "\"" + targetSSID + "\"";
		      WifiConfiguration existNetwork = findConfiguredNetwork(targetSSID);
		      if (existNetwork != null)
		        wifiManager.removeNetwork(existNetwork.networkId);
		      config.wepKeys[0] = "\"\"";
		      // Index 0 of allowedKeyManagement is KeyMgmt.NONE, so the profile is an open
		      // network.
		      config.allowedKeyManagement.set(0);
		      config.wepTxKeyIndex = 0;
		      // addNetwork returns -1 on failure; the false from enableNetwork is then only
		      // logged.
		      int wcgId = wifiManager.addNetwork(config);
		      System.out.println("wcgId = " + wcgId);
		      boolean flag = wifiManager.enableNetwork(wcgId, true);

		      Log.d("Key", "flag = " + flag);
		}
	}
	
	public final void refreshScan() {
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
		configuredNetworks = wifiManager.getConfiguredNetworks();
	}

	/**
	 * Returns the first saved profile whose SSID equals the name in double quotes, or null when
	 * none matches or the list is null.
	 */
	private WifiConfiguration findConfiguredNetwork(String ssid) {
		Iterator configIt;
		List configs = wifiManager.getConfiguredNetworks();
		if (configs == null)
			return null;
		configIt = configs.iterator();

		while (true) {
			if (!configIt.hasNext())
				return null;

			WifiConfiguration config = (WifiConfiguration) configIt.next();
			if (!("\"" + ssid + "\"").equals(config.SSID))
				continue;
			return config;
		}
	}

	public final List getScanResults() {
		return scanResults;
	}

	/**
	 * Returns 0 when no connection info was available at construction.
	 */
	public final int getNetworkId() {
		if (this.connectionInfo == null) {
			return 0;
		}
		return this.connectionInfo.getNetworkId();
	}

	public final void createHotspot(String ssid, Handler handler) {
		if (this.wifiManager.isWifiEnabled()) {
			this.wifiManager.setWifiEnabled(false);
		}
		// Any reflection failure is printed, and the method still goes on to start
		// HotspotWaitTimer with this helper and the handler.
		try {
			WifiConfiguration configuration = new WifiConfiguration();
			configuration.allowedAuthAlgorithms.clear();
			configuration.allowedGroupCiphers.clear();
			configuration.allowedKeyManagement.clear();
			configuration.allowedPairwiseCiphers.clear();
			configuration.allowedProtocols.clear();

			configuration.SSID = ssid;
			WifiConfiguration existNetwork = findConfiguredNetwork(ssid);
			if (existNetwork != null)
				this.wifiManager.removeNetwork(existNetwork.networkId);
			// 不使用密码
			configuration.wepKeys[0] = "";
			configuration.allowedKeyManagement.set(0);
			configuration.wepTxKeyIndex = 0;
			fixHotspotProfile(configuration);
			Class currentClass = this.wifiManager.getClass();
			Method onWifiApMethod = currentClass.getMethod("setWifiApEnabled", new Class[] { WifiConfiguration.class, Boolean.TYPE });

			onWifiApMethod.invoke(this.wifiManager, new Object[] { configuration, Boolean.valueOf(true) });
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (SecurityException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}
		// send handler to the timer and start the timer
		new HotspotWaitTimer(this, handler).start();
	}

	/**
	 * Gets its own WifiManager from the context and returns early when the hotspot is off.
	 * Otherwise it reads the current hotspot configuration and passes it back with false.
	 */
	public static void disableHotspot(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (!isHotspotEnabled(wifiManager)) {
			return;
		}
		try {
			Method getWifiApConfiguration = wifiManager.getClass().getMethod("getWifiApConfiguration");
			getWifiApConfiguration.setAccessible(true);
			WifiConfiguration config = (WifiConfiguration) getWifiApConfiguration.invoke(wifiManager);
			wifiManager.getClass()
					.getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class)
					.invoke(wifiManager, config, false);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Any failure, including a null result that cannot unbox, is printed and reported as false.
	 */
	static boolean isHotspotEnabled(WifiManager wifiManager) {
		try {
			Method isWifiApEnabled = wifiManager.getClass().getMethod("isWifiApEnabled");
			isWifiApEnabled.setAccessible(true);
			return (Boolean) isWifiApEnabled.invoke(wifiManager);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * fix the hotspot profile configuration
	 */
	private static boolean fixHotspotProfile(WifiConfiguration config) {
		// Sets SSID, BSSID and dhcpEnable = 1 on the mWifiApProfile object when that field exists
		// and is non-null. Any exception is printed, and true is returned in every case.
		try {
			Field field = WifiConfiguration.class.getDeclaredField("mWifiApProfile");
			field.setAccessible(true);
			Object propertyValue = field.get(config);
			field.setAccessible(false);
			if (propertyValue != null) {
				Field field2 = propertyValue.getClass().getDeclaredField("SSID");
				field2.setAccessible(true);
				field2.set(propertyValue, config.SSID);
				field2.setAccessible(false);
				Field field3 = propertyValue.getClass().getDeclaredField("BSSID");
				field3.setAccessible(true);
				field3.set(propertyValue, config.BSSID);
				field3.setAccessible(false);
				Field field4 = propertyValue.getClass().getDeclaredField("dhcpEnable");
				field4.setAccessible(true);
				field4.setInt(propertyValue, 1);
				field4.setAccessible(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
