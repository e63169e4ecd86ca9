/*
 * Any touch on the watched view removes focus from the sort popup and dismisses it; orderPopup
 * must be set before touches arrive, and the touch is not consumed.
 */
package cn.sydario.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class ContentPopupTouchListener implements View.OnTouchListener {
	private ContentActivity activity;
	
	ContentPopupTouchListener(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		activity.orderPopup.setFocusable(false);
		activity.orderPopup.dismiss();
		return false;
	}
	
}
