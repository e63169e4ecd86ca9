/*
 * Builds a fresh connect tab before each test and drives the peer side in two ways. Real loopback
 * sockets carry traffic through IpBroadcaster, ProtocolSendThread or raw sockets; otherwise
 * handler messages are posted straight to the tab (7001 with a found peer, 1027, 1028). waitFor
 * runs the main looper between checks, so results handed from network threads to the handler are
 * applied before each assertion. Static state carries over between tests in one JVM:
 * ConnectActivity.hotspotOn, the previous ConnectActivity instance, IpBroadcaster.broadcasting and
 * the TransferState singleton.
 */
package cn.sydario.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import cn.jalvera.utils.IpBroadcaster;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.ProtocolSendThread;
import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.zenbetro.xd0uf.R;

/**
 * The connect tab on loopback: the peer phone's part is played by the app's own IpBroadcaster and
 * ProtocolSendThread; every message lands on this run's UDP 3900 and TCP 7677 listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class PeerConnectTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<ConnectActivity> controller;
	private ConnectActivity connect;

	@Before
	public void startConnectTab() {
		System.setProperty("wlanshare.broadcast", "127.0.0.1");
		// Every media source reports a 1000 ms duration and no preparation delay, so any sound the
		// tab plays can be prepared on the host.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The local profile; requests built from it show its name after 我是 in the dialog.
		PreferenceStore.saveUserInfo(app, peer("Ann", "me-1", 1));
		// hotspotOn is static, so a value left by an earlier test would carry over.
		ConnectActivity.hotspotOn = false;
		// a connect tab left by an earlier test in this run would still hold 7677 and 3900
		if (ConnectActivity.getInstance() != null) {
			ConnectActivity.getInstance().resetState();
		}
		controller = Robolectric.buildActivity(ConnectActivity.class).setup();
		connect = controller.get();
		// Gives the tab a parent activity, as it has inside the tab host.
		shadowOf(connect).setParent(Robolectric.buildActivity(Activity.class).setup().get());
	}

	@After
	public void stop() {
		// Runs after each test, a failed one included.
		controller.destroy();
	}

	@Test
	public void peerIsListedAskedRefusedAskedAgainAndAccepted() throws Exception {
		PeerInfo bob = peer("Bob", "peer-1", 2);
		// The peer announces through the app's own broadcaster, from a socket on any free local
		// port.
		IpBroadcaster bobAnnounces = new IpBroadcaster(bob, new DatagramSocket());
		bobAnnounces.start();
		waitFor(() -> connect.friendList.size() == 1);
		// The source label is the sender's address as the listener sees it, here loopback.
		assertEquals("127.0.0.1", connect.friendList.get(0).getSourceLabel());
		assertEquals(1, connect.friendListView.getAdapter().getCount());

		// tapping Bob sends the request; here it reaches this run's own 7677, as Bob's would
		connect.friendListView.performItemClick(null, 0, 0);
		waitFor(() -> connect.dialog != null && connect.dialog.isShowing());
		assertEquals("我是Ann", text(R.id.empower_name));

		// "不同意": the asker gets the refusal dialog, whose "再来一发" asks again
		connect.dialog.findViewById(R.id.empower_right_btn).performClick();
		// The left button's label marks which state the dialog is in.
		waitFor(() -> connect.dialog.isShowing() && "再来一发".equals(text(R.id.empower_left_btn)));
		assertEquals("您的好友拒绝了您的请求", text(R.id.empower_title));
		connect.dialog.findViewById(R.id.empower_left_btn).performClick();
		waitFor(() -> connect.dialog.isShowing() && "接受请求".equals(text(R.id.empower_left_btn)));

		// Bob accepts (type 2, flag 0): both sides open the session screen
		new ProtocolSendThread("127.0.0.1", bob, 2).start();
		waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
		// Two session screens start, one for each side, because both sides run in this process.
		assertEquals(SucessConnectActivity.class.getName(), nextStarted());
		assertEquals(SucessConnectActivity.class.getName(), nextStarted());
		// The local path field holds the peer's address.
		assertEquals("127.0.0.1", TransferState.getInstance().getLocalPath());
		assertEquals("Bob", TransferState.getInstance().getSourceName());
		assertEquals("peer-1", TransferState.getInstance().getDeviceName());

		// a third phone asking now is told "busy"
		new ProtocolSendThread("127.0.0.1", peer("Cid", "peer-2", 3), 1).start();
		waitFor(() -> !ConnectActivity.hotspotOn);
		assertEquals("好友正忙。。。", ShadowToast.getTextOfLatestToast());

		// Bob goes quiet: the listener's 1028 drops the LAN peers
		IpBroadcaster.broadcasting = false;
		bobAnnounces.stopBroadcast();
		connect.handler.sendEmptyMessage(1028);
		waitFor(() -> connect.friendList.isEmpty());
	}

	@Test
	public void failedHotspotLetsLanPeersInAgain() {
		// Starts creating a hotspot; message 1027 then reports that it failed.
		connect.apCreateLayout.findViewById(R.id.ap_btn).performClick();
		// HotspotWaitTimer's answer when the device has no hotspot API, then a LAN announcement
		connect.handler.sendEmptyMessage(1027);
		PeerInfo bob = peer("Bob", "peer-1", 2);
		bob.setSourceLabel("127.0.0.1");
		// 7001 carries a found LAN peer as its object; the peer must be listed even though a
		// hotspot was tried.
		connect.handler.obtainMessage(7001, bob).sendToTarget();
		// Runs both queued messages in order.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, connect.apCreateFailLayout.getVisibility());
		assertEquals(1, connect.friendList.size());
	}

	@Test
	public void peerWithoutImeiIsKnownByName() {
		// Two announcements with no IMEI and the same name make one entry.
		connect.handler.obtainMessage(7001, peer("Bob", null, 2)).sendToTarget();
		connect.handler.obtainMessage(7001, peer("Bob", null, 2)).sendToTarget();
		ShadowLooper.idleMainLooper();
		assertEquals(1, connect.friendList.size());
	}

	@Test
	public void tappingTheJoinedHotspotSendsTheRequest() throws Exception {
		WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is the hotspot's name, in the same form the scan test reads as a name and a
		// head type.
		shadowOf(info).setSSID("Bobyun|2");
		shadowOf(wm).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.serverAddress = 0x0100007F; // 127.0.0.1, low byte first
		shadowOf(wm).setDhcpInfo(dhcp);
		PeerInfo hotspot = peer("Bob", null, 2);
		// Speed mode 1 marks a hotspot peer; tapping it takes the target address from the DHCP
		// server of the joined network.
		hotspot.setSpeedMode(1);
		connect.friendList.add(hotspot);

		connect.onItemClick(connect.friendListView, null, 0, 0);
		waitFor(() -> connect.dialog != null && connect.dialog.isShowing());
		assertEquals("127.0.0.1", connect.targetAddress);
		assertEquals("我是Ann", text(R.id.empower_name));
	}

	@Test
	public void aRequestInPartsIsShownAfterAPeerThatHungUpMidLength() throws Exception {
		// Op 1 is a connect request, whose body is the peer profile as JSON.
		sendInPartsAfterAHangUp(7677, 1, peer("Bob", "peer-1", 2).toJson(),
				() -> connect.dialog != null && connect.dialog.isShowing());
		assertEquals("我是Bob", text(R.id.empower_name));
	}

	@Test
	public void aHotspotNamedOtherwiseLeavesTheScanGoing() {
		WifiManager wm = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
		// Of these two scan results only the second becomes a peer, named Bob with head type 2.
		shadowOf(wm).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("Cafe yun|free", "02:00:00:00:00:01", "", -50, 2412),
				ShadowScanResult.newInstance("Bobyun|2", "02:00:00:00:00:02", "", -50, 2412)));
		waitFor(() -> connect.friendList.size() == 1);
		assertEquals("Bob", connect.friendList.get(0).getName());
		assertEquals(2, connect.friendList.get(0).getHeadType());
	}

	private String text(int id) {
		return ((TextView) connect.dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Class name of the next started activity, or null when none is waiting.
	 */
	private String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Builds a bare profile; imei may be null.
	 */
	static PeerInfo peer(String name, String imei, int head) {
		PeerInfo p = new PeerInfo();
		p.setName(name);
		p.setImei(imei);
		p.setHeadType(head);
		return p;
	}

	/**
	 * On the port, a phone hangs up partway through a length; then a message of type op follows with
	 * its body in two parts, and its socket stays open until the message is handled.
	 */
	static void sendInPartsAfterAHangUp(int port, int op, String json, BooleanSupplier handled) throws Exception {
		FileTransferTest.listening(port);
		try (Socket gone = new Socket("127.0.0.1", port)) {
			// The first phone writes the op and a "1" as the start of a length, with no
			// terminator, then closes; for op 1 that is "11".
			gone.getOutputStream().write((op + "1").getBytes());
		}
		// Gives the listener time to see the hang-up before the next connection.
		Thread.sleep(300);
		// The length counts UTF-8 bytes, not characters.
		byte[] body = json.getBytes("UTF-8");
		try (Socket peer = new Socket("127.0.0.1", port)) {
			OutputStream out = peer.getOutputStream();
			// The header is the op, the decimal body length, then the four literal characters
			// /r/n; for op 1 and a 120-byte body that is 1120/r/n.
			out.write((op + "" + body.length + "/r/n").getBytes());
			// The body must be at least 10 bytes long. The rest follows after a pause, so the
			// reader must join the two parts.
			out.write(body, 0, 10);
			out.flush();
			Thread.sleep(300);
			out.write(body, 10, body.length - 10);
			// Waiting inside the try keeps the socket open until the message is handled.
			waitFor(handled);
		}
	}

	static void waitFor(BooleanSupplier condition) {
		// Ten-second deadline. Each round runs pending main-looper messages before the check, then
		// sleeps 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt during the pause fails the test and is not swallowed.
				throw new AssertionError(e);
			}
		}
	}
}
