/*
 * Handles broadcasts by checking whether the Wi-Fi network is connected. If it is, the receiver
 * prints the Wi-Fi state, the device and DHCP server addresses as dotted text via IpUtils, and the
 * current SSID.
 */
package cn.zenbetro.xd0uf.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import cn.jalvera.utils.IpUtils;

public class WifiReceiver extends BroadcastReceiver{

	private WifiManager wifiManager;

	/**
	 * 接收系统广播的方法
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获取wifi管理器
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// 连接状态管理，连接状态发生变化
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi network info is queried on every broadcast, whatever the intent's action, so
		// any broadcast registered to this receiver triggers the check.
		boolean wifiConnected = connectivityManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).isConnected();
		if (wifiConnected) {
			// 设备连上wifi，打印连接信息
			System.out.println("statue = " + wifiManager.getWifiState());
			System.out.println("ip = " + IpUtils.intToIp(wifiManager.getDhcpInfo().ipAddress));
			System.out.println("server ip = " + IpUtils.intToIp(wifiManager.getDhcpInfo().serverAddress));
			System.out.println("reciver ssid = " + wifiManager.getConnectionInfo().getSSID());
		}
	}

}
