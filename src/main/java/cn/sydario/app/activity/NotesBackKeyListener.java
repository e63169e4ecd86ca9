/*
 * Key listener for NotesActivity that dismisses popupWindow when the back key goes down while the
 * window is showing.
 */
package cn.sydario.app.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * 监听返回键，按返回键时候取消显示弹出菜单
 *
 */
final class NotesBackKeyListener implements View.OnKeyListener {
	
	private NotesActivity activity;
	NotesBackKeyListener(NotesActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
					activity.popupWindow.dismiss();
				}
			}
			// Returning false leaves the event unconsumed, so other handlers still receive the
			// back key.
			return false;
	}
}
