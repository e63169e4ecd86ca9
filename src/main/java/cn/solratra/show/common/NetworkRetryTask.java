/*
 * Polls every two seconds until a network is available, then runs the worker's check once more on
 * this thread; an interrupt ends it without that check.
 */
package cn.solratra.show.common;

import cn.solratra.show.util.NetworkUtils;

/**
 * 无网络时等待网络恢复，恢复后再让 ReceiverWorker 查看一次网络
 */
final class NetworkRetryTask implements Runnable {

	/** 查看网络的间隔 */
	private static final long RETRY_INTERVAL = 2000;

	private final ReceiverWorker worker;

	NetworkRetryTask(ReceiverWorker worker) {
		this.worker = worker;
	}

	@Override
	public void run() {
		try {
			while (!NetworkUtils.isNetworkAvailable(worker.receiver.context)) {
				Thread.sleep(RETRY_INTERVAL);
			}
		} catch (InterruptedException e) {
			return;
		}
		worker.run();
	}
}
