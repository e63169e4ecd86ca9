/*
 * Pre-draw listener that, just before each draw pass of the view tree it is registered on, takes
 * the loading icon's background as an AnimationDrawable and starts it looping.
 */
package cn.sydario.app.activity;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/**
 * 
 * BackgroundAnimationStarter
 * 条件监听需要启动背景动画
 * @ClassName: BackgroundAnimationStarter
 *
 */
final class BackgroundAnimationStarter implements ViewTreeObserver.OnPreDrawListener {

	private ConnectActivity currentActivity;
	
	BackgroundAnimationStarter(ConnectActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final boolean onPreDraw() {
		AnimationDrawable animationDrawable = (AnimationDrawable) currentActivity.loadingIcon.getBackground();
		animationDrawable.setOneShot(false);
		animationDrawable.start();
		// Returning true lets the pending draw pass go ahead.
		return true;
	}

}
