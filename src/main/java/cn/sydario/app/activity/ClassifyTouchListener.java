/*
 * Touch listener that makes orderPopup unfocusable and dismisses it on any touch, returning false
 * so the view still receives the event.
 */
package cn.sydario.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class ClassifyTouchListener implements View.OnTouchListener {
	
	private ClassifyActivity activity;
	
	ClassifyTouchListener(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.orderPopup.setFocusable(false);
		activity.orderPopup.dismiss();
		return false;
	}
}
