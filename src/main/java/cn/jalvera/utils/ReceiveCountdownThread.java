/*
 * Ticks once a second while FileReceiver.receiving is set and posts FileReceiver.remaining to the
 * handler as message 1012. It clears receiving itself once remaining reaches zero or
 * FileReceiver.paused is set.
 */
package cn.jalvera.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 计时线程
 */
final class ReceiveCountdownThread extends Thread {

	private final Handler handler;

	ReceiveCountdownThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			while (FileReceiver.receiving) {
				Thread.sleep(1000);
				// 准备和发送消息，刷新剩余时间
				Message msg = handler.obtainMessage(1012);
				msg.obj = FileReceiver.remaining;
				handler.sendMessage(msg);

				if (FileReceiver.remaining <= 0 || FileReceiver.paused) {
					FileReceiver.receiving = false;
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
