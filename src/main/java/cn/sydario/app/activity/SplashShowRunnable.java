/*
 * Shows the splash through DialogUtils with SetUserInfoActivity and a caption; the new Handler
 * binds to the running thread's Looper, so this must run on a Looper thread.
 */
package cn.sydario.app.activity;

import android.os.Handler;

import cn.solratra.show.dialog.DialogUtils;

final class SplashShowRunnable implements Runnable{
	private SplashActivity activity;
	
	SplashShowRunnable(SplashActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run() {
		DialogUtils.showSplash(activity, new Handler(), SetUserInfoActivity.class, "秒传为您精心推荐");
	}
	
	
}
