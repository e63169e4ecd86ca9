/*
 * Background thread that asks the activity's connectionHelper to connect to the network id stored
 * in preferences, read through SucessConnectActivity.instance.
 */
package cn.sydario.app.activity;

import cn.jalvera.utils.PreferenceStore;
import cn.jalvera.utils.SocketSendThread;

final class SuccessReconnectThread extends Thread {

	private final SocketSendThread loader;
	private SucessConnectActivity activity;
	SuccessReconnectThread(SucessConnectActivity activity, SocketSendThread loader){
		this.activity = activity;
		this.loader = loader;
	}
	@Override
	public final void run() {
		activity.connectionHelper.connectNetwork(PreferenceStore.getNetId(SucessConnectActivity.instance));
	}
}
