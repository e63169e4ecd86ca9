/*
 * Thread that checks connectivity for a MyReceiver. With no network it calls onNetworkLost and
 * starts a retry thread running NetworkRetryTask. Otherwise it calls onNetworkTypeChanged only
 * when the type differs from receiver.networkType, storing the new type first.
 */
package cn.solratra.show.common;

import cn.solratra.base.BaseApplication;
import cn.solratra.show.util.NetworkUtils;

/**
 * 用于获取网络状态的类
 */
final class ReceiverWorker extends Thread
{
	final MyReceiver receiver;

	ReceiverWorker(MyReceiver receiver)
	{
		super();
		this.receiver = receiver; 
	}

	@Override
	public final void run()
	{
		if (!NetworkUtils.isNetworkAvailable(receiver.context))
		{
			receiver.onNetworkLost();

			// 无网络时启动新的线程
			receiver.retryThread = new Thread(new NetworkRetryTask(this));
			receiver.retryThread.start();
		} else {
			// 获取当前网络状态
			int curState = NetworkUtils.getNetworkType((BaseApplication) receiver.context.getApplicationContext());
			if (receiver.networkType != curState) {
				receiver.networkType = curState;

				receiver.onNetworkTypeChanged(curState);
			}
		}
	}
}
