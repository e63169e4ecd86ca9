/*
 * Announces this device by sending the PeerInfo as JSON in a UDP datagram to port 3900 about once
 * a second. The static broadcasting flag is set by the constructor and shared by every instance.
 * The loop ends when that flag is cleared, or when a send fails after stopBroadcast has closed the
 * socket.
 */
package cn.jalvera.utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import cn.talrolor.model.PeerInfo;

public final class IpBroadcaster extends Thread {

	private DatagramSocket socket;
	private PeerInfo info;
	public static boolean broadcasting;

	public IpBroadcaster(PeerInfo info, DatagramSocket socket) {
		this.info = info;
		this.socket = socket;
		IpBroadcaster.broadcasting = true;
	}

	public final void stopBroadcast() {
		if (this.socket != null) {
			this.socket.close();
		}
	}

	@Override
	public final void run() {
		DatagramPacket dp;
		while (IpBroadcaster.broadcasting) {
			try {
				Thread.sleep(1000);
				byte[] buf = this.info.toJson().getBytes();
				// The system property "wlanshare.broadcast" can point the announcement elsewhere,
				// e.g. 127.0.0.1 for runs on one machine.
				dp = new DatagramPacket(buf, buf.length, InetAddress
						.getByName(System.getProperty("wlanshare.broadcast", "255.255.255.255")), 3900);
				this.socket.send(dp);

			} catch (Exception e) {
				System.out.println("广播IP地址的socket出错" + e.getMessage());

				e.printStackTrace();
				// a closed socket sends nothing more
				if (this.socket.isClosed()) {
					break;
				}
			}
		}

	}
}
