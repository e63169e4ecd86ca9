/*
 * Wraps an AnimationDrawable so that starting it can be posted as a Runnable and run later by
 * whichever thread executes it.
 */
package cn.sydario.app.activity;

import android.graphics.drawable.AnimationDrawable;

final class AnimationStartRunnable implements Runnable {
	
	private ConnectActivity activity;
	private final AnimationDrawable animation;
	
	AnimationStartRunnable(ConnectActivity activity, AnimationDrawable frame) {
		this.activity = activity;
		this.animation = frame;
	}

	@Override
	public final void run() {
		animation.start();
	}
}
