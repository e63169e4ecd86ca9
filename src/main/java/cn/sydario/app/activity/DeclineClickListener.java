/*
 * When the decline button is tapped, closes any open request and progress dialogs, marks the local
 * user as declined and tells the peer on a new ProtocolSendThread.
 */
package cn.sydario.app.activity;

import android.view.View;

import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.ProtocolSendThread;

/**
 * 拒绝热点的连接
 * DeclineClickListener
 * @ClassName: DeclineClickListener
 *
 */
final class DeclineClickListener implements View.OnClickListener {

	private ConnectActivity currentActivity;
	private final PeerInfo friend;
	DeclineClickListener(ConnectActivity activity,PeerInfo friend){
		currentActivity = activity;
		this.friend = friend;
	}
	
	
	@Override
	public final void onClick(View v) {
		// 请求视图关闭
		if (currentActivity.dialog != null) {
    		// Each dialog is checked for null and for showing, so a click with neither dialog open
    		// leaves both untouched.
    		if (currentActivity.dialog.isShowing()) {
    			currentActivity.dialog.dismiss();
			}
		}
    	if(currentActivity.progressDialog != null){
    		if (currentActivity.progressDialog.isShowing()) {
    			currentActivity.progressDialog.dismiss();
			}
    	}
    	
    	// requestPending makes ConnectHandler case 1029 skip its toast and its activity launch on
    	// this side.
    	ConnectActivity.requestPending = true;
    	// 标识已经拒绝连接
    	ConnectActivity.localUser.setLianjieFlag(1);
    	
    	// 告知对方拒绝连接
		ProtocolSendThread wifiProtocolSendThread = new ProtocolSendThread(friend.getSourceLabel(),ConnectActivity.localUser,2);
		// The send runs on its own thread, so onClick returns before the peer is told.
		wifiProtocolSendThread.start();
		
	}

}
