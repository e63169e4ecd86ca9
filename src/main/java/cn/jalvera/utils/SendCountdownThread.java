/*
 * Loops while FileSender.sending is set and waits one second per pass. If sender.task.getSending()
 * is true, it clears sending and stops; otherwise it posts 0x402 with FileSender.remaining. After
 * a post, it stops and clears sending once remaining is at most zero.
 */
package cn.jalvera.utils;

import android.os.Message;

/**
 * every 1 sec report the remaining value to the handler while sending
 * 
 */
final class SendCountdownThread extends Thread {

	private FileSender sender;

	SendCountdownThread(FileSender sender) {
		super();
		this.sender = sender;
	}

	@Override
	public final void run() {

		try {
			do {
				if (!FileSender.sending)
					return;
				Thread.sleep(1000);
				if (sender.task.getSending()) {
					FileSender.sending = false;
					return;
				} else {
					Message msg = sender.handler.obtainMessage(0x402);
					msg.obj = FileSender.remaining;
					sender.handler.sendMessage(msg);
				}
			} while (FileSender.remaining > 0);

			FileSender.sending = false;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
