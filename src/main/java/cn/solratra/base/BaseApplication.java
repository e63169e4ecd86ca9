package cn.solratra.base;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

/**
 * 应用的Application，保存广告SDK要用的应用参数。
 * 
 * appKey, sid and cid are read by initConfig from the application meta-data ("appkey", "sid",
 * "cid"); each stays 0 when it is not given.
 */
public class BaseApplication extends Application {

	private int appKey = 0;
	private int sid = 0;
	private int cid = 0;

	/**
	 * 读取应用参数
	 */
	public void initConfig() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if (metaData != null) {
				appKey = metaData.getInt("appkey");
				sid = metaData.getInt("sid");
				cid = metaData.getInt("cid");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	public int getAppKey() {
		return appKey;
	}

	public int getSid() {
		return sid;
	}

	public int getCid() {
		return cid;
	}

	/**
	 * The device IMEI, or "" when the system gives none or does not let the app read it.
	 */
	@SuppressWarnings("deprecation")
	public String getImei() {
		try {
			String imei = getTelephonyManager().getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public PackageManager getAppPackageManager() {
		return getPackageManager();
	}

	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	public LocationManager getLocationManager() {
		return (LocationManager) getSystemService(LOCATION_SERVICE);
	}
}
