package cn.sydario.app.activity;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener2 implements View.OnTouchListener {
	private ContentActivity activity;
	
	PopupTouchListener2(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Any touch dismisses the sort popup, with focus dropped first.
		activity.orderPopup.setFocusable(false);
		activity.orderPopup.dismiss();
		// Returns false so the touch is not consumed.
		return false;
	}
	
}
