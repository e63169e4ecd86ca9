/*
 * Reacts to connectivity broadcasts by starting a ReceiverWorker with this receiver, which reports
 * back through onNetworkLost and onNetworkTypeChanged.
 */
package cn.solratra.show.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.solratra.base.util.Logger;

/**
 * 网络变化的广播接收者（android.net.conn.CONNECTIVITY_CHANGE）：由 ReceiverWorker 查看网络，
 * 网络断开或网络类型改变时告诉本类；网络恢复后，还没取到广告配置时重新开始取。
 */
public class MyReceiver extends BroadcastReceiver {

	Context context;
	Thread retryThread;
	/** 上次得知的网络类型（NetworkUtils.getNetworkType），0 为无网络 */
	static int networkType = 0;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		// The application context is kept because the context handed to a receiver should not be
		// held after onReceive returns, while the worker and AdLoader use it later.
		context = ctx.getApplicationContext();
		new ReceiverWorker(this).start();
	}

	/**
	 * 网络断开
	 */
	void onNetworkLost() {
		Logger.debug("MyReceiver", "network lost");
		networkType = 0;
	}

	/**
	 * 网络类型改变（包括网络恢复）
	 */
	void onNetworkTypeChanged(int type) {
		Logger.debug("MyReceiver", "network type: " + type);
		AdLoader loader = AdLoader.instance;
		// Loading restarts only when an AdLoader exists, is not ready and was not stopped;
		// otherwise a type change is just logged.
		if (loader != null && !loader.ready && !loader.stopped) {
			loader.startLoading(context);
		}
	}
}
