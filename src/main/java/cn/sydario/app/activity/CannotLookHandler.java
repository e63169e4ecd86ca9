/*
 * Handles messages for CannotLookActivity on the thread this Handler is bound to. Code 1018 shows
 * a toast and switches the device from hotspot back to Wi-Fi, and code 1027 shows a failure toast.
 */
package cn.sydario.app.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.jalvera.utils.WifiHelper;

/**
 *功能    消息通知处理
 */
final class CannotLookHandler extends Handler {
	
	private CannotLookActivity activity;
	CannotLookHandler(CannotLookActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1018:
			Toast.makeText(activity, "手机热点模块无问题", Toast.LENGTH_SHORT).show();
			WifiHelper netUtil = new WifiHelper(activity);
			// The hotspot is disabled before Wi-Fi is enabled again.
			WifiHelper.disableHotspot(activity);
			netUtil.enableWifi();
			break;
		case 1027:
			Toast.makeText(activity, "建立热点失败",Toast.LENGTH_SHORT).show();
			break;
		}
		
		// Every message, whether matched or not, is also passed to the base Handler.
		super.handleMessage(msg);
	}
}
