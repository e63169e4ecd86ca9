package cn.solratra.show.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.solratra.base.BaseApplication;

/**
 * 网络类型
 */
public final class NetworkUtils {

	/**
	 * The type of the active network: 0 none, 1 Wi-Fi, 2 CMWAP (reached through the gateway
	 * 10.0.0.172), 3 other mobile, 4 another WAP access point (UNIWAP, 3GWAP, CTWAP).
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(BaseApplication ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
		if (apn.startsWith("cmwap")) {
			return 2;
		}
		if (apn.startsWith("uniwap") || apn.startsWith("3gwap") || apn.startsWith("ctwap")) {
			return 4;
		}
		return 3;
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		return getNetworkType((BaseApplication) ctx.getApplicationContext()) != 0;
	}
}
