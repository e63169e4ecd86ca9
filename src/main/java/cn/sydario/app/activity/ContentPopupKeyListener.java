/*
 * Closes the sort popup when Back is pressed while it is showing; returning false leaves the key
 * unconsumed, so normal Back handling still runs.
 */
package cn.sydario.app.activity;

import android.view.KeyEvent;
import android.view.View;

final class ContentPopupKeyListener implements View.OnKeyListener{
	private ContentActivity activity;
	
	ContentPopupKeyListener(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK && activity.orderPopup != null && activity.orderPopup.isShowing()) {
				activity.orderPopup.dismiss();
			}
		}
		return false;
	}
}
