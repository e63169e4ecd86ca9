/*
 * Background loop that listens on the given datagram socket for peer announcements. It parses each
 * payload as user JSON, tags it with the sender's IP and posts peers other than the local user to
 * the handler as message 7001. A static counter sends message 1028 after 20 polls without a peer.
 * The state is static and shared, so constructing another instance resets running and replaces the
 * lock and the local user. Clearing running, or closing the socket so that receive fails, ends the
 * loop.
 */
package cn.jalvera.utils;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import cn.talrolor.model.PeerInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 多播接收服务器地址线程
 */
public final class MulticastListenerThread extends Thread {

	private Handler handler;
	private DatagramSocket socket;
	public static boolean running;
	private static WifiManager.MulticastLock multicastLock;
	private static int counter;
	private static PeerInfo localUser;
	
	/**
	 * 构造方法
	 */
	public MulticastListenerThread(PeerInfo localUser,Handler handler, DatagramSocket socket, 
			WifiManager wifiManager) {
		this.handler = handler;
		this.socket = socket;
		running = true;
		multicastLock = wifiManager.createMulticastLock("test wifi");
		MulticastListenerThread.localUser = localUser;
	}

	public final void closeSocket() {
		if (socket != null) {
			socket.close();
		}
	}

	@Override
	public final void run() {
		byte[] data = new byte[8192];// 缓冲区大小
		while (running) {
			try {
				// Each pass sleeps half a second before blocking on receive, so the 20-poll notice
				// takes at least ten seconds.
				Thread.sleep(500);
				DatagramPacket packet = new DatagramPacket(data, data.length);
				// 局域网状态通知
				counter++;
				if(counter == 20){
					counter = 0;
					handler.sendEmptyMessage(1028);	
				}
				// The multicast lock is held only around the receive. If still held, it is
				// released in the catch so a failed receive does not leave it taken.
				multicastLock.acquire();// 获取锁定
				// 接收消息
				socket.receive(packet);
				String fullAddress = packet.getAddress().toString();
				String sourceID = fullAddress.substring(1, fullAddress.length());
				String json = new String(packet.getData(), 0, packet.getLength());
				multicastLock.release();
				PeerInfo user = JsonParser.parseUserInfo(json);
				user.setSourceLabel(sourceID);
				if(user!=null&&localUser!=null){
					// Announcements equal to the local user under PeerInfo.equals are skipped. A
					// match resets the counter, which delays the next 1028 notice.
					if(!localUser.equals(user)){
						System.out.println("搜索到的人 = "+user.getName());
						counter = 0;
						// 通知发现了其他用户
						Message msg = new Message();
						msg.obj = user;
						msg.what = 7001;
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				System.out.println("接收IP地址的socket出错" + e.getMessage());
				e.printStackTrace();
				if (multicastLock.isHeld()) {
					multicastLock.release();
				}
				// a closed socket has nothing more to receive
				if (socket.isClosed()) {
					break;
				}
			}
		}
	}
}
