/*
 * Click handler that sends a connection request to one peer. It closes any open dialog, shows a
 * cancelable waiting progress dialog and starts a ProtocolSendThread to the peer's sourceLabel
 * with the local user and code 1. ConnectHandler cases 1009, 1010 and 1030 later dismiss this
 * progress dialog.
 */
package cn.sydario.app.activity;

import android.app.ProgressDialog;
import android.view.View;

import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.ProtocolSendThread;

/**
 * 
 * RequestClickListener
 * 点击连接热点
 * @ClassName: RequestClickListener
 *
 */
final class RequestClickListener implements View.OnClickListener {

	private ConnectActivity currentActivity;
	private final PeerInfo friend;
	RequestClickListener(ConnectActivity activity,PeerInfo friend){
		currentActivity = activity;
		this.friend = friend;
	}
	
	@Override
	public final void onClick(View v) {
		if (currentActivity.dialog != null) {
    		if (currentActivity.dialog.isShowing()) {
    			currentActivity.dialog.dismiss();
			}
		}
    	if(currentActivity.progressDialog != null){
    		if (currentActivity.progressDialog.isShowing()) {
    			currentActivity.progressDialog.dismiss();
			}
    	}   	
    	currentActivity.progressDialog = ProgressDialog.show(currentActivity, "温馨提示", "正在等待对方响应",true);
    	currentActivity.progressDialog.setCancelable(true);
		ProtocolSendThread wifiProtocolSendThread = new ProtocolSendThread(friend.getSourceLabel(),ConnectActivity.localUser,1);
		wifiProtocolSendThread.start();
		
	}

}
