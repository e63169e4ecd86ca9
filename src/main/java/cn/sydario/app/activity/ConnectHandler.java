/*
 * Runs on the UI thread and applies peer-discovery and connection events, sent as Handler
 * messages, to ConnectActivity's shared friendList, its adapter and the connect page's views.
 * Messages 1 and 7001 show a newly found peer with a fading banner and the list. 7001 and 1025 age
 * entries by counters and drop stale ones. 1009, 1010, 1029, 1030 and 904 drive the request
 * dialogs and the move to SucessConnectActivity, and 1018 and 1027 report hotspot creation. The
 * static flags hotspotCreated and hotspotOn, together with apCreating, decide whether 7001 and
 * 1028 still change the list.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.Toast;

import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.zenbetro.xd0uf.R;
import cn.solratra.base.util.StringUtils;

/**
 * Handler用于处理异步事物
 * ConnectHandler
 * @ClassName: ConnectHandler
 *
 */
final class ConnectHandler extends Handler {

	private ConnectActivity currentActivity;
	ConnectHandler(ConnectActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		// msg.what selects the event; unknown codes reach default and do nothing.
		switch (msg.what) {
		// 更新好友列表
		case 1:
			// Case 1 only refreshes the UI: the sender has already appended the peer to
			// friendList, so the last entry is the one named in the banner. An empty list leaves
			// every view unchanged.
			if(currentActivity.friendList.size() > 0){
				// 设置新上线好友视图可见
				currentActivity.friendLine.setVisibility(View.VISIBLE);
			
				// 将最后一个好友的姓名放入name中
				currentActivity.newlineName.setText(currentActivity.friendList.get(currentActivity.friendList.size() - 1).getName());
				
				// 动画设置，该好友可见5秒中
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
				// AlphaAnimation(1, 0) over 5000 ms fades the banner from opaque to transparent,
				// and fillAfter keeps it transparent after the fade instead of snapping back.
				alphaAnimation.setDuration(5000);
				alphaAnimation.setFillAfter(true);
				alphaAnimation.setFillEnabled(true);
				currentActivity.friendLine.startAnimation(alphaAnimation);
				currentActivity.friendAdapter.notifyDataSetChanged();
				// The list view is looked up again from friendPage and the adapter is rebound each
				// time before the list is shown.
				currentActivity.friendListView = (ListView)currentActivity.friendPage.findViewById(R.id.connect_listview);
				currentActivity.friendListView.setAdapter(currentActivity.friendAdapter);
				currentActivity.friendListView.setVisibility(View.VISIBLE);
				// 没有好友时候的背景
				currentActivity.notFriendLayout.setVisibility(View.GONE);
				// 加载的过程背景
				currentActivity.loadLayout.setVisibility(View.GONE);
				
				currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
			}
			break;
		case 7001:
			// The announced peer is ignored if it is the local user, or once a hotspot is created,
			// joined or being created.
			PeerInfo user = (PeerInfo) msg.obj;	
			if(currentActivity.localUser.equals(user) 
					|| ConnectActivity.hotspotCreated 
					|| ConnectActivity.hotspotOn
					|| currentActivity.apCreating){
				break;
			}
			// A null peer, or one with an empty name, is dropped without touching any counter.
			if(user != null && StringUtils.isNotEmpty(user.getName())){
				boolean alreadyHave = false;
				
				// 遍历已有的好友列表，更新好友
				for (int i = 0; i < currentActivity.friendList.size(); i++) {
					// Each 7001 message resets the matching peer's recvState to 0 and adds 1 to
					// every other entry, so recvState counts messages received since that peer was
					// last heard. Example: with peers A and B, three messages from A leave A at 0
					// and B at 3.
					if (user.equals(currentActivity.friendList.get(i))) {
						currentActivity.friendList.get(i).setName(user.getName());
						currentActivity.friendAdapter.notifyDataSetChanged();
						// 每次更新 计数器设置为0 此计数器可用来判定是否离线
						currentActivity.friendList.get(i).setRecvState(0);
						alreadyHave = true;
					}else{
						// 计数器＋1
						currentActivity.friendList.get(i).setRecvState(currentActivity.friendList.get(i).getRecvState()+1);
					}
					
				}
				// 计数器达到20则认为对方已离线 将对方从好友列表中除去
				for (int i = currentActivity.friendList.size()-1; i >=0 ; i--) {
						// Walking from the end keeps indexes valid while removing. Only speedMode
						// 0 peers expire here, once they reach 20; speedMode 1 hotspot entries are
						// aged by case 1025 instead.
						if (currentActivity.friendList.get(i).getRecvState() >= 20 && currentActivity.friendList.get(i).getSpeedMode() == 0) {
							currentActivity.friendList.remove(i);
							
							currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
							
							currentActivity.friendAdapter.notifyDataSetChanged();
						}
				}
				// A peer not yet in the list is added with speedMode 0 and shown with the same
				// banner and list setup as case 1.
				if(!alreadyHave){
					if(!user.equals(currentActivity.localUser)){
						// 设置wifi模式
						user.setSpeedMode(0);
						// 加入好友列表
						currentActivity.friendList.add(user);
						currentActivity.friendLine.setVisibility(View.VISIBLE);
						currentActivity.newlineName.setText(user.getName());
						AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
						alphaAnimation.setDuration(5000);
						alphaAnimation.setFillAfter(true);
						alphaAnimation.setFillEnabled(true);
						currentActivity.friendLine.startAnimation(alphaAnimation);
						currentActivity.friendAdapter.notifyDataSetChanged();
						currentActivity.friendListView = (ListView)currentActivity.friendPage.findViewById(R.id.connect_listview);
						currentActivity.friendListView.setAdapter(currentActivity.friendAdapter);
						currentActivity.friendListView.setVisibility(View.VISIBLE);
						currentActivity.notFriendLayout.setVisibility(View.GONE);
						currentActivity.loadLayout.setVisibility(View.GONE);
						
						currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
					}
				}
			}
			break;
		case 1009:{
			// 1009: the other side accepted, so the waiting dialog is closed whether or not a
			// connection is already up.
			PeerInfo friend = (PeerInfo) msg.obj;
			// 连接建立，关闭ProgressDialog
			if(currentActivity.progressDialog != null){
				if(currentActivity.progressDialog.isShowing()){
					currentActivity.progressDialog.dismiss();
				}
			}
			// hotspotOn is set inside this branch, so repeated 1009 messages store the peer's
			// fields in the TransferState singleton and open the success screen only once, until
			// 1030 resets the flag.
			if(!ConnectActivity.hotspotOn){
				// 连接建立的Toast
				Toast.makeText(currentActivity, "对方同意请求", Toast.LENGTH_LONG).show();
				// 记录被连接用户的信息
				TransferState.getInstance().setLocalPath(friend.getSourceLabel());
				TransferState.getInstance().setSourceName(friend.getName());
				TransferState.getInstance().setCount(friend.getHeadType());
				TransferState.getInstance().setDeviceName(friend.getImei());
				
				// 连接上标志位设置为true
				ConnectActivity.hotspotOn = true;
				
				Intent i = new Intent();
				i.setClass(currentActivity, SucessConnectActivity.class);
				currentActivity.startActivity(i);
			}
			break;
		}
		case 1010:{
			// 1010: an incoming request; the user is asked through showRequestDialog(1, friend)
			// unless a connection is already up.
			PeerInfo friend = (PeerInfo) msg.obj;
			// 关闭ProgressDialog
			if(currentActivity.progressDialog != null){
				if(currentActivity.progressDialog.isShowing()){
					currentActivity.progressDialog.dismiss();
				}
			}
			if(!ConnectActivity.hotspotOn){
				currentActivity.showRequestDialog(1,friend).show();
			}
			break;
		}
		case 1018:
			// 1018: the success layout replaces the loading and create layouts, and the pre-draw
			// listener driving the loading animation is removed. The friend list is emptied and
			// the tab count drops to 0.
			currentActivity.apCreateSuccessLayout.setVisibility(View.VISIBLE);
			currentActivity.apLoadLayout.setVisibility(View.GONE);
			currentActivity.apCreateLayout.setVisibility(View.GONE);
			// 成功创建热点
			ConnectActivity.hotspotCreated = true;
			currentActivity.removePreDrawListener();
			// 创建了热点，之前的热点清空
			currentActivity.friendList.clear();
			
			currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
			
			currentActivity.friendAdapter.notifyDataSetChanged();
			break;
		case 1027:
			// 1027: creation failed; clearing apCreating and hotspotCreated lets 7001 and 1028
			// update the list again.
			currentActivity.apCreateFailLayout.setVisibility(View.VISIBLE);
			currentActivity.apCreateSuccessLayout.setVisibility(View.GONE);
			currentActivity.apLoadLayout.setVisibility(View.GONE);
			currentActivity.apCreateLayout.setVisibility(View.GONE);
			// 创建热点失败
			ConnectActivity.hotspotCreated = false;
			currentActivity.apCreating = false;
			
			currentActivity.removePreDrawListener();
			break;
		// 1028 removes every speedMode 0 peer, but only while no hotspot is created, joined or
		// being created; hotspot entries stay.
		case 1028:
			// 若连接上热点或者自己创建了热点时，轮询扫描wifi并且改变界面的热点不起作用
			if(!ConnectActivity.hotspotCreated && !ConnectActivity.hotspotOn && !currentActivity.apCreating){
				// 逆向进行遍历判断wifi好友的状态
				for (int i = currentActivity.friendList.size()-1; i >= 0; i--) {
					if (currentActivity.friendList.get(i).getSpeedMode() == 0) {
						currentActivity.friendList.remove(i);
					}
					
				}
				currentActivity.friendAdapter.notifyDataSetChanged();
				
				currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
			}
			break;
		// requestPending is set by DeclineClickListener. On that side this case neither toasts nor
		// opens SucessConnectActivity.
		case 1029:
			// Unlike 1009, this path stores nothing in TransferState before opening the success
			// screen.
			if(!ConnectActivity.requestPending){
				// 连接建立的Toast
				Toast.makeText(currentActivity, "连接成功", Toast.LENGTH_LONG).show();
				// 连接上标志位设置为true
				ConnectActivity.hotspotOn = true;
				
				Intent intent = new Intent();
				intent.setClass(currentActivity, SucessConnectActivity.class);
				currentActivity.startActivity(intent);
			}
			break;
		// 1030: the peer is busy; hotspotOn is reset to false so that later 1009 and 1029 messages
		// are acted on again.
		case 1030:
			if(currentActivity.progressDialog != null){
				if(currentActivity.progressDialog.isShowing()){
					currentActivity.progressDialog.dismiss();
				}
			}

			ConnectActivity.hotspotOn = false;
			Toast.makeText(currentActivity, "好友正忙。。。", Toast.LENGTH_LONG).show();
			break;
		case 1024:
			// friendListView must already be assigned, which cases 1 and 7001 do when they bind
			// the adapter.
			currentActivity.notFriendLayout.setVisibility(View.VISIBLE);
			currentActivity.loadLayout.setVisibility(View.GONE);
			currentActivity.friendListView.setVisibility(View.GONE);
			break;
		case 1025:
			// 逆向进行遍历计数器
			for (int i = currentActivity.friendList.size()-1; i >=0 ; i--) {
				// WifiScanThread adds 1 to sendState for each scan that misses a hotspot peer and
				// resets it to 0 when the peer is seen, so three misses in a row remove it. At one
				// scan every 5 seconds that is about 15 seconds.
				if (currentActivity.friendList.get(i).getSpeedMode() == 1) {
					// 计数器达到3则认为该好友热点已离开，遍历好友列表将其剔除
					if (currentActivity.friendList.get(i).getSendState() >= 3) {
						currentActivity.friendList.remove(i);
					}
				}
					
			}
			currentActivity.firstTabText.setText("在线热点(" + currentActivity.friendList.size() + ")");
			
			currentActivity.friendAdapter.notifyDataSetChanged();
			break;
		case 904:
			// 904: a named peer triggers showRequestDialog(0, friend); null or unnamed peers are
			// ignored.
			PeerInfo friend = (PeerInfo) msg.obj;
			if(friend != null && StringUtils.isNotEmpty(friend.getName())){
				currentActivity.showRequestDialog(0, friend).show();
			}
			break;
		default:
			break;
		}
		
	}

}
