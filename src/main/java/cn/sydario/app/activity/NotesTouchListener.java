/*
 * Touch listener that makes popupWindow unfocusable and dismisses it on any touch, returning false
 * so the underlying view still gets the event.
 */
package cn.sydario.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class NotesTouchListener implements View.OnTouchListener {
	
	private NotesActivity activity;
	NotesTouchListener(NotesActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.popupWindow.setFocusable(false);
		activity.popupWindow.dismiss();
		return false;
	}
}
