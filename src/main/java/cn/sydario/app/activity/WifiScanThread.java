/*
 * Scans for hotspots while currentActivity.running is true and adds new matching ones to the
 * shared friendList as speedMode 1 peers, sending handler message 1 for each. After each scan it
 * resets or increments sendState for the listed hotspot peers. It then sends 1025 so
 * ConnectHandler drops peers missed three times.
 */
package cn.sydario.app.activity;

import android.net.wifi.ScanResult;

import cn.talrolor.model.PeerInfo;

import java.util.List;

/**
 * WifiScanThread
 * 开启子线程扫描wifi的名称
 * @ClassName: WifiScanThread
 *
 */
final class WifiScanThread extends Thread {
	private ConnectActivity currentActivity;
	WifiScanThread(ConnectActivity activity){
		super();
		currentActivity = activity;
	}
	/**
	 * Every 5 seconds while currentActivity.running is true, scans, adds hotspots whose SSID
	 * contains "yun|" and ends in a digit and at most one more character, then ages the hotspot
	 * entries not seen in this scan.
	 */
	@Override
	public final void run() {
		while(currentActivity.running){
			try {
				// Sleeping first delays the first scan by 5 seconds; an interrupt is only printed.
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			currentActivity.hotspotManager.refreshScan();
			List<ScanResult> list = currentActivity.hotspotManager.getScanResults();
			
			if(list != null){
				if (list.size()>0) {
					for (int i = 0; i < list.size(); i++) {
						ScanResult scanResult = list.get(i);
						String ssid = scanResult.SSID;
						String BSSID = scanResult.BSSID;
						// 做唯一标识
						if (ssid.trim().matches(".*yun\\|\\d.?")) {
							// 0.名字 1'yun|' 2.标识 3.用户名(可选)
							ssid = ssid.trim();
							// name is everything before "yun|". Example: "Amyyun|3k" gives name
							// "Amy", headType 3 and nickname "k", while "Amyyun|3" gives headType
							// 3 and an empty nickname.
							String name = ssid.substring(0, ssid.indexOf("yun|"));
							String nickname = "";
							int headType = 0;
							try {
								headType = Integer.parseInt(ssid.substring(ssid.length() - 1));
							} catch (Exception e) {
								nickname = ssid.substring(ssid.length() - 1);
								headType = Integer.parseInt(ssid.substring(ssid.length() - 2, ssid.length() - 1));
							}
							
							// alreadyHave starts true and is cleared when an entry with the same
							// name, speedMode 1 and BSSID (kept as thumbnail) exists, so true
							// means the hotspot is new.
							boolean alreadyHave = true;
							for (int j = 0; j < currentActivity.friendList.size(); j++) {
								if (name.equals(currentActivity.friendList.get(j).getName()) 
										&& currentActivity.friendList.get(j).getSpeedMode() == 1   
										&& BSSID.equals(currentActivity.friendList.get(j).getThumbnail())) {
									alreadyHave = false;
								}
							}
							// 已经创建和连接热点并且已经建立链接，不再更新
							if(ConnectActivity.hotspotOn || ConnectActivity.hotspotCreated){
								// Once a hotspot is joined or created, no new hotspots are added.
								alreadyHave = false;
							}
							if (alreadyHave) {
								PeerInfo peerInfo = new PeerInfo();
								peerInfo.setName(name);
								peerInfo.setSpeedMode(1);
								peerInfo.setSendState(0);
								peerInfo.setThumbnail(BSSID);
								peerInfo.setHeadType(headType);
								peerInfo.setNickname(nickname);
								// 加入第一次发现的好友
								currentActivity.friendList.add(peerInfo);
								// 发送更新好友列表的消息
								currentActivity.handler.sendEmptyMessage(1);
							}
						}
					}
				}
			}
			
			// Aging runs only when getScanResults returned a list; with a null result every
			// counter stays unchanged.
			if(list != null){
				for (int i = 0; i < currentActivity.friendList.size(); i++) {
					
					if (currentActivity.friendList.get(i).getSpeedMode() == 1) {
						PeerInfo peerInfo = currentActivity.friendList.get(i);
						boolean isHave = false;
						for (int j = 0; j < list.size(); j++) {
							// 找到则对应设置0
							String fridendName = peerInfo.getName()+"yun|" + peerInfo.getHeadType() + peerInfo.getNickname();
							// The SSID is rebuilt from name, "yun|", headType and nickname, so a
							// peer counts as seen only if that string and the BSSID both match.
							if (list.get(j).SSID.equals(fridendName) && peerInfo.getThumbnail().equals(list.get(j).BSSID)) {
								peerInfo.setSendState(0);
								isHave = true;
							}
						}
						// Example: a hotspot missing from three scans in a row reaches sendState
						// 3, and the following 1025 message removes it.
						if(!isHave){
							// 没找到则＋1
							peerInfo.setSendState(peerInfo.getSendState()+1);
						}
					}	
				}
				// 发送点+1的消息
				currentActivity.handler.sendEmptyMessage(1025);
			}
			
		}
	}

}
