package cn.jalvera.utils;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.solratra.base.util.Logger;

/**
 * Maps Bluetooth ACL connect and disconnect broadcasts to handler messages 9 and 10 when it has a
 * handler (nothing hands it one); media scanner
 * and ACTION_SEND broadcasts are only logged.
 */
public class SendReceiver extends BroadcastReceiver {
	
	private Handler handler;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.log("SendReceiver", "ACTION ="+action);
		// An intent carries one action, so at most one of these branches runs.
		if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			if (handler != null)
				handler.sendEmptyMessage(9);
			Logger.log("SendReceiver", "已经连接");
			Logger.log("SendReceiver", "handler="+handler);
		}
		if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
			if (handler != null)
				handler.sendEmptyMessage(10);
			Logger.log("SendReceiver", "失去连接");
		}
		if (Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action)) {
			Logger.log("SendReceiver", "ACTION_MEDIA_SCANNER_STARTED");	
		}
		if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
			Logger.log("SendReceiver", "ACTION_MEDIA_SCANNER_FINISHED");	
		}
		if (Intent.ACTION_SEND.equals(action)) {
			Logger.log("SendReceiver", "Intent.ACTION_SEND 4");
		}
	}


}
