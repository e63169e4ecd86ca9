/*
 * On confirm, closes both of ConnectActivity's dialogs and copies the chosen peer's name, source
 * label, head type and imei into the shared TransferState. It then starts a ProtocolSendThread
 * toward the peer's source label, with the local user and argument 2, and sets hotspotOn.
 */
package cn.sydario.app.activity;

import android.view.View;

import cn.talrolor.model.PeerInfo;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.ProtocolSendThread;

/**
 * 点击对话框确定时候触发的事件
 *
 */
final class ConnectConfirmClickListener implements View.OnClickListener {		
	
	private ConnectActivity activity;
	private final PeerInfo item;
	ConnectConfirmClickListener(ConnectActivity activity, PeerInfo item){
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();					
		}
		
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();					
		}

		TransferState.getInstance().setSourceName(item.getName());
		TransferState.getInstance().setLocalPath(item.getSourceLabel());
		TransferState.getInstance().setCount(item.getHeadType());
		TransferState.getInstance().setDeviceName(item.getImei());
		// The flag is set to 0 before the local user is handed to the send thread, so the thread
		// sends that value.
		ConnectActivity.localUser.setLianjieFlag(0);
		new ProtocolSendThread(item.getSourceLabel(),ConnectActivity.localUser,2).start();
		ConnectActivity.hotspotOn = true;
	}
}
