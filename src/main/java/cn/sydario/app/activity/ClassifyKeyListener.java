/*
 * Key listener that dismisses orderPopup when the back key goes down while the popup is showing.
 */
package cn.sydario.app.activity;

import android.view.KeyEvent;
import android.view.View;

final class ClassifyKeyListener implements View.OnKeyListener {
	
	private ClassifyActivity activity;
	ClassifyKeyListener(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (activity.orderPopup != null && activity.orderPopup.isShowing()) {
					activity.orderPopup.dismiss();
				}
			}
			// Returning false leaves the event unconsumed, so the back key still reaches other
			// handlers.
			return false;
	}
}
