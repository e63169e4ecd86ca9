/*
 * Handles messages for SucessConnectActivity. Code 1021 shows the bottom area and switches to tab
 * 4, code 1023 calls showPeerLeftDialog, and other codes are ignored.
 */
package cn.sydario.app.activity;

import android.os.Handler;
import android.os.Message;

final class SuccessHandler extends Handler {
	
	private SucessConnectActivity activity;
	SuccessHandler(SucessConnectActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1021:
			activity.setBottomVisible(true);
			activity.switchTab(4);
			break;
		case 1023:
			SucessConnectActivity.showPeerLeftDialog(activity);
			break;
		default:
			break;
		}
	}
}
