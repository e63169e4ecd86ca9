/*
 * Lets the user find peers on the local network or host a Wi-Fi hotspot, and send a connection
 * request to a chosen peer. onCreate builds a two-page ViewPager (peer list, hotspot creation),
 * saves the current network id, and starts a MessageServer plus helper threads that share the
 * ConnectHandler. onStart opens one UDP socket on port 3900 that is shared by an IpBroadcaster and
 * a MulticastListenerThread, and onStop stops both. resetState, run from onDestroy, turns the
 * hotspot off, re-enables Wi-Fi and releases the sound player. Static fields hold state that other
 * classes can read.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.ConnectFriendAdapter;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.IpBroadcaster;
import cn.jalvera.utils.IpUtils;
import cn.jalvera.utils.MessageServer;
import cn.jalvera.utils.MulticastListenerThread;
import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.ProtocolSendThread;
import cn.jalvera.utils.WifiHelper;

/**
 * Serves as the click listener for every button on both pages and as the item listener for the
 * peer list.
 */
public class ConnectActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private List<View> pageViews;

	ViewPager viewPager;
	ImageView loadingIcon;
	private View splashLayout;
	
	ListView friendListView;
	private Button hasButton;
	private Button notUseButton;
	View loadLayout;
	private ImageView loadingCircle;
	private TextView loadingText;
	View notFriendLayout;
	View apCreateSuccessLayout;
	View apCreateFailLayout;
	private Button retryButton;
	private Button noAppButton;
	private Button cancelButton;
	private ImageView myHeadImage;
	private TextView apNameText;
	private Button loadButton;
	ProgressDialog progressDialog;
	LinearLayout friendLine;
	TextView newlineName;
	ArrayList<PeerInfo> friendList;
	ConnectFriendAdapter friendAdapter;
	private ImageView titleImage;
	/**
	 * This one handler is passed to MessageServer, MulticastListenerThread and each createHotspot
	 * call, so their results reach the activity through ConnectHandler.
	 */
	Handler handler = new ConnectHandler(this);
	private MessageServer wifiWatcher;
	private MulticastListenerThread udpReceiver;
	private WifiManager wifiManager;
	WifiHelper hotspotManager;
	private IpBroadcaster udpBroadcaster;
	protected boolean running;
	TextView firstTabText;
	TextView secondTabText;
	ImageView tabImage1;
	ImageView tabImage2;
	
	View friendPage;
	View apCreateLayout;
	View apLoadLayout;
	private Button apButton;
	protected String localIp;
	protected boolean joined;
	
	/**
	 * onCreate registers this listener on loadingIcon, and removePreDrawListener detaches it
	 * again.
	 */
	private ViewTreeObserver.OnPreDrawListener preDrawListener = new BackgroundAnimationStarter(this);
	
	private MediaPlayer player;
	private View apPage;
	private ImageView apLoadingCircle;
	private TextView apLoadingText;

	/**
	 * Loaded from PreferenceStore in both onCreate and onStart; onCreate also stamps it with the
	 * device's Wi-Fi IP as its source label.
	 */
	public static PeerInfo localUser;
	/**
	 * Set in onCreate and returned by getInstance; nothing shown here clears it.
	 */
	static ConnectActivity instance;
	private int targetHeadType;
	private String targetName;
	/**
	 * Reset to false in onCreate; no other line here changes it.
	 */
	public static boolean hotspotOn;
	/**
	 * True after onCreate finishes its setup, and false after resetState.
	 */
	boolean sharingReady;
	/**
	 * Set when hotspot creation starts or is retried, and cleared when the user cancels a created
	 * hotspot.
	 */
	boolean apCreating;
	/**
	 * Holds the selected peer's source label, or the DHCP server address once this device has
	 * joined that peer's hotspot.
	 */
	String targetAddress;
	/**
	 * Read by the "has" button to choose between a toast and a new search; the cancel button and
	 * onCreate clear it.
	 */
	public static boolean hotspotCreated;
	public static boolean requestPending;
	
	/**
	 * Holds the request dialog; showRequestDialog dismisses any showing dialog first, so at most
	 * one is open at a time.
	 */
	Dialog dialog;
	
	/**
	 * Builds, but does not show, a dialog for mode 0 (incoming request, with accept/decline) or
	 * mode 1 (our request was refused, with retry/dismiss). Any other mode returns a dialog with
	 * no text or listeners set. The dialog's context is getParent(), so the activity is expected
	 * to run inside a parent activity.
	 */
	final Dialog showRequestDialog(final int mode, final PeerInfo peerInfo) {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
			dialog = null;
		}
		dialog = new Dialog(getParent(), R.style.FullHeightDialog);
		dialog.setContentView(R.layout.empower_dialog);
		TextView title = (TextView) dialog.findViewById(R.id.empower_title);
		TextView contentGroup = (TextView) dialog.findViewById(R.id.empower_content);
		ImageView icon = (ImageView) dialog.findViewById(R.id.empower_img);

		Button leftBtn = (Button) dialog.findViewById(R.id.empower_left_btn);
		TextView userName = (TextView) dialog.findViewById(R.id.empower_name);
		Button rightBtn = (Button) dialog.findViewById(R.id.empower_right_btn);
		switch (mode) {
		case 0:
			// Plays the notification sound only when music is enabled and it isn't already
			// playing. After resetState releases the player, start throws IllegalStateException,
			// which is caught and only logged.
			if(PreferenceStore.isMusicEnabled(this)){
				try {
					if(!player.isPlaying()){
						player.start();
						player.setOnCompletionListener(new ConnectCompletionListener(this));
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}	
			// An incoming request is now on screen, so the pending flag is cleared.
			requestPending = false;
			title.setText("您收到一个好友报到请求");
			contentGroup.setText("有一个朋友发来了报到信息");
			leftBtn.setText("接受请求");
			rightBtn.setText("不同意");
			AvatarUtil.setAvatar(icon, peerInfo.getHeadType());
			userName.setText("我是" + peerInfo.getName());
			leftBtn.setOnClickListener(new ConnectConfirmClickListener(this,
					peerInfo));
			rightBtn.setOnClickListener(new DeclineClickListener(this, peerInfo));
			break;
		case 1:
			title.setText("您的好友拒绝了您的请求");
			contentGroup.setText("您的报到请求被对方拒绝了");
			leftBtn.setText("再来一发");
			rightBtn.setText("知道了");
			AvatarUtil.setAvatar(icon, peerInfo.getHeadType());
			userName.setText(peerInfo.getName() + "拒绝了");
			leftBtn.setOnClickListener(new RequestClickListener(this, peerInfo));
			rightBtn.setOnClickListener(new DismissDialogListener(this));
			break;
		}
		return dialog;
	}	

	/**
	 * Stops the pre-draw listener that onCreate() registered to start the loading animation.
	 */
	final void removePreDrawListener() {
		loadingIcon.getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
	}

	public static ConnectActivity getInstance() {
		return instance;
	}

	/**
	 * Puts the device back in client mode: builds a new WifiHelper, disables the hotspot, enables
	 * Wi-Fi and reconnects to PreferenceStore's stored network id. It then clears the static flags
	 * read by IpBroadcaster and MulticastListenerThread, closes the UDP receiver and
	 * MessageServer, and releases the player.
	 */
	public final void resetState() {
		this.hotspotManager = new WifiHelper(this);
		WifiHelper.disableHotspot(this);
		this.hotspotManager.enableWifi();
		hotspotManager.connectNetwork(PreferenceStore.getNetId(this));
		IpBroadcaster.broadcasting = false;
		this.sharingReady = false;
		MulticastListenerThread.running = false;

		if (udpReceiver != null) {
			udpReceiver.closeSocket();
			udpReceiver = null;
		}
		if (this.wifiWatcher != null) {
			this.wifiWatcher.close();
		}

		if (hotspotManager != null) {
			WifiHelper.disableHotspot(this);
			hotspotManager.enableWifi();
		}
		running = false;
		udpReceiver = null;
		udpBroadcaster = null;
		if (player != null) {
			player.release();
		}
	}

	/**
	 * Returns false when there is no active network; otherwise reports whether the network is
	 * connected or still connecting.
	 */
	public final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
		if (netWorkInfo != null) {
			return netWorkInfo.isConnectedOrConnecting();
		} else {
			return false;
		}
	}

	/**
	 * The empty body makes the back button do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.load_btn:
			startActivity(new Intent(this,NotHaveAppActivity.class));
			break;
		// Empties the peer list and resets its tab label to zero before creating a hotspot. The
		// SSID is name + "yun|" + head type; for example, name "Ann" with head type 3 gives
		// "Annyun|3". onItemClick rebuilds the same format to recognise a peer's hotspot.
		case R.id.ap_btn:
			apCreating = true;
			splashLayout.setVisibility(View.GONE);
			hotspotManager = new WifiHelper(this);
			apLoadLayout.setVisibility(View.VISIBLE);
			friendList.clear();
			firstTabText.setText("在线热点(0)");
			friendAdapter.notifyDataSetChanged();
			this.friendListView = (ListView) friendPage.findViewById(R.id.connect_listview);
			this.friendListView.setAdapter(friendAdapter);
			hotspotManager.createHotspot(localUser.getName()+"yun|"+localUser.getHeadType(), handler);
			break;
		// Retry reuses the WifiHelper built by onCreate or by the first ap_btn press, and reports
		// through the same handler.
		case R.id.ap_create_fail_again:
			apCreating = true;
			apCreateFailLayout.setVisibility(View.GONE);
			apLoadLayout.setVisibility(View.VISIBLE);
			hotspotManager.createHotspot(localUser.getName()+"yun|"+localUser.getHeadType(), handler);

			break;
		// Cancelling a created hotspot restores the splash and create views, turns the hotspot off
		// and reconnects Wi-Fi to the stored network id.
		case R.id.ap_create_sucess_cancle_btn:
			splashLayout.setVisibility(View.VISIBLE);
			WifiHelper.disableHotspot(this);
			hotspotManager.enableWifi();
			apCreateSuccessLayout.setVisibility(View.GONE);
			apCreateLayout.setVisibility(View.VISIBLE);
			hotspotCreated = false;
			apCreating = false;
			hotspotManager.connectNetwork(PreferenceStore.getNetId(this));
			break;
		// With a hotspot up, only a toast is shown; with peers listed, nothing happens. Otherwise
		// the empty-state view is swapped for the loading view and Wi-Fi is re-enabled so that
		// searching resumes.
		case R.id.connect_has_btn:
			if(hotspotCreated||this.friendList.size()>0){
				if(hotspotCreated){
					Toast.makeText(this, "热点建立成功，等待好友加入即可", Toast.LENGTH_LONG).show();
				}
			}
			else{
				notFriendLayout.setVisibility(View.GONE);
				loadLayout.setVisibility(View.VISIBLE);
				hotspotManager.enableWifi();
			}
			break;
		case R.id.ap_create_sucess_hasno_btn:
			startActivity(new Intent(this,NotHaveAppActivity.class));
			break;
		case R.id.connect_notuse_btn:
			startActivity(new Intent(this,CannotLookActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.connect_page);
		// Set before any thread starts, so code that calls getInstance from those threads finds
		// this activity.
		instance = this;
		this.player = MediaPlayer.create(this, R.raw.mc);
		this.wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		// intToIp turns the int address from WifiInfo into text for the user's source label.
		String localIP = IpUtils.intToIp(this.wifiManager.getConnectionInfo().getIpAddress());
		localUser = PreferenceStore.loadUserInfo(this);
		localUser.setSourceLabel(localIP);
		friendList = new ArrayList();
		friendAdapter = new ConnectFriendAdapter(this, friendList);
		this.hotspotManager = new WifiHelper(this);
		hotspotManager.enableWifi();
		// Saves the network id that is current at startup under NETID in the WLANSHARE
		// preferences, before any hotspot change moves the device off that network.
		int netId = hotspotManager.getNetworkId();
		SharedPreferences.Editor localEditor = getSharedPreferences("WLANSHARE",
				MODE_PRIVATE).edit();
		localEditor.putInt("NETID", netId);
		localEditor.commit();
		hotspotCreated = false;
		hotspotOn = false;
		this.sharingReady = true;
		this.firstTabText = (TextView) findViewById(R.id.text1);
		this.secondTabText = (TextView) findViewById(R.id.text2);
		this.tabImage1 = (ImageView) findViewById(R.id.img1);
		this.tabImage2 = (ImageView) findViewById(R.id.img2);
		this.firstTabText.setOnClickListener(new ConnectTabClickListener(this, 0));
		this.secondTabText.setOnClickListener(new ConnectTabClickListener(this, 1));
		viewPager = (ViewPager) findViewById(R.id.vPager);
		this.pageViews = new ArrayList();
		LayoutInflater inflater = getLayoutInflater();
		// friend list page
		friendPage = inflater.inflate(R.layout.view_item_connect,null);
		// hotspot creation page
		apPage = inflater.inflate(R.layout.view_item_ap, null);
		// splash loading views
		loadingIcon = (ImageView) findViewById(R.id.splash_iv_loading);
		// Only the drawable is set here; preDrawListener starts the animation when the view is
		// about to draw.
		loadingIcon.setBackgroundResource(R.anim.welcome_loading);
		loadingIcon.getViewTreeObserver().addOnPreDrawListener(
				this.preDrawListener);
		splashLayout = findViewById(R.id.splash_layout_loading);
		
		
		loadLayout = friendPage.findViewById(R.id.load_layout);
		loadingCircle = (ImageView) friendPage.findViewById(R.id.loading_circle);
		loadingText = (TextView) friendPage.findViewById(R.id.loading_tv);
		notFriendLayout = friendPage.findViewById(R.id.connect_not_friend_layout);
		hasButton = (Button) friendPage.findViewById(R.id.connect_has_btn);
		notUseButton = (Button) friendPage.findViewById(R.id.connect_notuse_btn);
		friendListView = (ListView) friendPage.findViewById(R.id.connect_listview);
		friendLine = (LinearLayout) findViewById(R.id.connect_friend_goline);
		newlineName = (TextView) findViewById(R.id.connect_newline_name);
		
		apLoadLayout = apPage.findViewById(R.id.load_layout);
		apLoadingCircle = (ImageView) apPage.findViewById(R.id.loading_circle);
		apLoadingCircle.setImageResource(R.drawable.rd_xinhaota);
		apLoadingText = (TextView) apPage.findViewById(R.id.loading_tv);
		loadButton = (Button) apPage.findViewById(R.id.load_btn);

		apCreateFailLayout = apPage.findViewById(R.id.ap_create_fail_layout);
		retryButton = (Button) apPage.findViewById(R.id.ap_create_fail_again);

		apCreateSuccessLayout = apPage.findViewById(R.id.ap_create_sucess_layout);

		myHeadImage = (ImageView) apPage.findViewById(R.id.ap_myhead_iv);
		apNameText = (TextView) apPage.findViewById(R.id.ap_myname_tv);
		apNameText.setText(localUser.getName());
		noAppButton = (Button) apPage.findViewById(R.id.ap_create_sucess_hasno_btn);
		cancelButton = (Button) apPage.findViewById(R.id.ap_create_sucess_cancle_btn);
		apCreateLayout = apPage.findViewById(R.id.ap_create_layout);
		apButton = (Button) apPage.findViewById(R.id.ap_btn);
		// The button's frame animation loops, and it is started from a posted runnable so that it
		// runs after the view is laid out.
		apButton.setBackgroundResource(R.anim.create_ap_anim_loading);
		AnimationDrawable animation = (AnimationDrawable) apButton.getBackground();
		animation.setOneShot(false);
		apButton.post(new AnimationStartRunnable(this, animation));
		
		this.loadingCircle.startAnimation(AnimationUtils.loadAnimation(this,R.anim.loading_anim));
		loadingText.setText("正在查找热点");
		apLoadingText.setText("正在创建热点");
		loadButton.setVisibility(View.VISIBLE);
		loadButton.setOnClickListener(this);
		
		// Starting state: the peer page shows its search spinner, and the hotspot page shows only
		// the create button.
		loadLayout.setVisibility(View.VISIBLE);
		apCreateLayout.setVisibility(View.VISIBLE);
		apLoadLayout.setVisibility(View.GONE);
		apCreateSuccessLayout.setVisibility(View.GONE);
		apCreateFailLayout.setVisibility(View.GONE);
		
		notFriendLayout.setVisibility(View.GONE);
		apButton.setOnClickListener(this);
		hasButton.setOnClickListener(this);
		notUseButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		noAppButton.setOnClickListener(this);
		retryButton.setOnClickListener(this);
		friendListView.setOnItemClickListener(this);
		// The page order fixes the tab indices: 0 is the peer list and 1 is hotspot creation.
		// These match the ConnectTabClickListener arguments.
		pageViews.add(friendPage);
		pageViews.add(apPage);
		viewPager.setAdapter(new ViewPagerAdapter(this,pageViews));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ConnectPageListener(this));
		// MessageServer gets the shared handler and starts listening before the heartbeat and scan
		// threads start.
		wifiWatcher = new MessageServer(handler);
		wifiWatcher.start();
		HeartbeatThread heartbeatThread = new HeartbeatThread(this);
		heartbeatThread.start();
		running = true;
		WifiScanThread scanThread = new WifiScanThread(this);
		scanThread.start();
	}

	/**
	 * resetState runs before super.onDestroy, so Wi-Fi is restored and the sockets are closed
	 * while the activity is still valid.
	 */
	@Override
	protected void onDestroy() {
		resetState();
		super.onDestroy();
	}

	/**
	 * A peer with speed mode 0 is reached directly: a type 1 protocol message goes to its source
	 * label. Any other mode means the peer is hosting a hotspot. If we are already on that SSID,
	 * the message goes to the DHCP server address, which is the hotspot host. Otherwise we connect
	 * to that network and WifiConnectThread follows up.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PeerInfo peer = (PeerInfo) this.friendAdapter.getItem(position);
		targetName = peer.getName();
		targetAddress = peer.getSourceLabel();
		targetHeadType = peer.getHeadType();
		if (peer.getSpeedMode() == 0) {
			ProtocolSendThread sendThread = new ProtocolSendThread(
					targetAddress, localUser, 1);
			sendThread.start();
			progressDialog = ProgressDialog.show(this, "温馨提示",
					"正在等待对方响应", true);
			progressDialog.setCancelable(true);
		} else {
			progressDialog = ProgressDialog
					.show(this, "温馨提示", "正在加入并等待对方响应", true);
			progressDialog.setCancelable(true);
			this.hotspotManager.enableWifi();
			joined = false;
			WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// the peer's hotspot SSID is its name, "yun|" and its head type
			String SSID = targetName + "yun|" + targetHeadType;
			WifiInfo wifiInfo = wm.getConnectionInfo();
			// getSSID may return the name wrapped in quotes, so the quotes are stripped before
			// comparing.
			if (SSID.equals(wifiInfo.getSSID().replace("\"", ""))) {
				joined = true;
				localIp = IpUtils.intToIp(wm.getDhcpInfo().serverAddress);
				targetAddress = localIp;
				ProtocolSendThread sendThread = new ProtocolSendThread(
						targetAddress, localUser, 1);
				sendThread.start();
			} else {
				firstTabText.setText("在线热点("
						+ friendList.size() + ")");
				// The network searched for is the rebuilt SSID followed by the peer's nickname.
				hotspotManager.connectToNetworkContaining(SSID + peer.getNickname());
				WifiConnectThread connectThread = new WifiConnectThread(this,
						SSID);
				connectThread.start();
			}
		}
	}

	/**
	 * Always returns false without calling super, so Activity's default key handling never runs
	 * from here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Umeng analytics needs each onResume matched by an onPause to time the session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Reloads the user and fills in the title and hotspot-page avatars, or falls back to the
	 * launcher icon when no user is stored. It then opens the UDP socket on port 3900.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		localUser = PreferenceStore.loadUserInfo(this);
		titleImage = (ImageView) findViewById(R.id.main_title_img);
		TextView title = (TextView) findViewById(R.id.main_title_updtaename);
		if (localUser != null) {
			title.setText(localUser.getName());
			int headType = localUser.getHeadType();
			AvatarUtil.setAvatar(titleImage, headType);
			AvatarUtil.setAvatar(myHeadImage, headType);
		} else {
			titleImage.setImageResource(R.drawable.ic_launcher);
		}
		try {
			// A single socket is shared by the broadcaster and the receiver, so closing it in
			// onStop or resetState stops both. If binding throws, it is only logged, neither
			// thread starts, and the fields keep their earlier objects.
			DatagramSocket udpSocket = new DatagramSocket(3900);
			udpSocket.setBroadcast(true);
			udpSocket.setReuseAddress(true);
			// The static flags are cleared before the new threads start so that stale state from
			// an earlier start is not carried over.
			IpBroadcaster.broadcasting = false;
			MulticastListenerThread.running = false;
			udpBroadcaster = new IpBroadcaster(localUser, udpSocket);
			udpBroadcaster.start();
			// The receiver gets a freshly loaded PeerInfo rather than the shared localUser.
			udpReceiver = new MulticastListenerThread(
					PreferenceStore.loadUserInfo(this), handler, udpSocket,
					wifiManager);
			udpReceiver.start();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The fields are not nulled here, so a later resetState closes the receiver's socket again;
	 * the next onStart replaces both objects.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		IpBroadcaster.broadcasting = false;
		MulticastListenerThread.running = false;
		if (udpBroadcaster != null) {
			udpBroadcaster.stopBroadcast();
		}
		if (udpReceiver != null) {
			udpReceiver.closeSocket();
		}
	}
}
