/*
 * Loads media off the calling thread, then posts message 1 so the handler updates the views.
 */
package cn.sydario.app.activity;

final class LoadContentThread extends Thread {
	private ContentActivity activity;
	
	LoadContentThread(ContentActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void run() {
		activity.loadMedia();
		activity.handler.sendEmptyMessage(1);
	}
	
}
