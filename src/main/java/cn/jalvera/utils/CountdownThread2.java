package cn.jalvera.utils;

import android.os.Message;

/**
 * every 1 sec report the remaining value to the handler while sending
 * 
 */
final class CountdownThread2 extends Thread {

	private FileSender controller;

	CountdownThread2(FileSender controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run() {

		try {
			do {
				if (!FileSender.sending)
					return;
				Thread.sleep(1000);
				if (controller.task.getSending()) {
					FileSender.sending = false;
					return;
				} else {
					Message msg = controller.handler.obtainMessage(0x402);
					msg.obj = FileSender.remaining;
					controller.handler.sendMessage(msg);
				}
			} while (FileSender.remaining > 0);

			FileSender.sending = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
