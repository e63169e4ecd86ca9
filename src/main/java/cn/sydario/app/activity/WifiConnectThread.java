/*
 * Polls once a second until ConnectActivity.joined is true, checking whether the device has fully
 * joined the Wi-Fi network named targetSsid. Each pass reads the SSID, supplicant state, Wi-Fi
 * state, assigned IP and DHCP server address, and logs them. When every check holds it sets
 * joined, stores the DHCP server address as targetAddress, starts a ProtocolSendThread to it with
 * the local user and code 1, and stops.
 */
package cn.sydario.app.activity;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.jalvera.utils.IpUtils;
import cn.jalvera.utils.ProtocolSendThread;
import cn.solratra.base.util.Logger;

/**
 * WifiConnectThread
 * 开启线程判定与另一个主机建立连接
 * @ClassName: WifiConnectThread
 *
 */
final class WifiConnectThread extends Thread {

	private ConnectActivity currentActivity;
	private final String targetSsid;
	WifiConnectThread(ConnectActivity activity,String ssid){
		super();
		currentActivity = activity;
		targetSsid = ssid;
	}
	
	
	@Override
	public final void run() {

		// joined is shared with the activity, so setting it elsewhere also ends the loop at the
		// next check.
		while(!currentActivity.joined){
			try {
				// Sleeping first gives the join a second before the first check; an interrupt is
				// only printed and polling goes on.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			String ssid_connect = "";
			SupplicantState supState = null;
			int wifiState;
			boolean wiFiActive = false;
			
			WifiManager wifiManager = (WifiManager) currentActivity.getSystemService(Context.WIFI_SERVICE);
			// getSSID can return the name wrapped in double quotes; stripping them lets it compare
			// equal to targetSsid.
			ssid_connect = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
			supState = wifiManager.getConnectionInfo().getSupplicantState();
			// localIp is overwritten on every pass, even while the connection is not yet valid.
			currentActivity.localIp = IpUtils.intToIp(wifiManager.getDhcpInfo().serverAddress);
			
			wifiState = wifiManager.getWifiState();
			
			
			{
				WifiManager wifimanager = (WifiManager)ConnectActivity.instance.getSystemService(Context.WIFI_SERVICE);
			    WifiInfo wifiinfo = wifimanager.getConnectionInfo();
			    // A null WifiInfo counts as IP 0, so Wi-Fi is then treated as not active.
			    int ipAddress =  wifiinfo == null ? 0 : wifiinfo.getIpAddress();
			    wiFiActive = wifimanager.isWifiEnabled() && ipAddress != 0;
			}
			Logger.log("CONNECTACTIVITY", "ssid2 = " + ssid_connect);
			Logger.log("CONNECTACTIVITY", "IP = " + currentActivity.localIp);
			Logger.log("CONNECTACTIVITY", "wifiState = " + wifiState);
			Logger.log("CONNECTACTIVITY", "wiFiActive = " + wiFiActive);
			Logger.log("CONNECTACTIVITY", "wificon = " + currentActivity.isNetworkConnected());
			boolean wiFiValid=false;
			// Valid only when all five hold: the supplicant is COMPLETED, Wi-Fi is enabled, the
			// SSID without its quotes equals targetSsid, an IP is assigned, and isNetworkConnected is true.
			wiFiValid = supState == SupplicantState.COMPLETED
					&& wifiState == WifiManager.WIFI_STATE_ENABLED		
					&& targetSsid.equals(ssid_connect) 
					&& wiFiActive
					&& currentActivity.isNetworkConnected();
			
			// joined is set before the send so the loop condition would also end it; the break
			// leaves at once.
			if(wiFiValid){
				Logger.log("CONNECTACTIVITY", "come in");
				currentActivity.joined = true;
				// 拿到连接热点主机的IP地址
				WifiManager wifiManager2 = (WifiManager)currentActivity.getSystemService(Context.WIFI_SERVICE);
				currentActivity.localIp = IpUtils.intToIp(wifiManager2.getDhcpInfo().serverAddress);
				// 拿到连接热点主机的IP地址
				currentActivity.targetAddress = currentActivity.localIp;
				// 发送阶梯信息
				ProtocolSendThread wifiConnectProtocolSendThread = new ProtocolSendThread(currentActivity.targetAddress,ConnectActivity.localUser,1);
				wifiConnectProtocolSendThread.start();
				break;
			}
			
		}
		
	}

}
