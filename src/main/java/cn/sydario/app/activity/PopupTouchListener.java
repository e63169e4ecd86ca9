/*
 * Touch handler that clears sortPopup's focusability and dismisses it on every touch event,
 * whatever its position.
 */
package cn.sydario.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * 
 * PopupTouchListener
 * popupWindow全屏时触摸任意位置消失
 * @ClassName: PopupTouchListener
 *
 */
final class PopupTouchListener implements View.OnTouchListener {

	private SettingActivity currentActivity;
	PopupTouchListener(SettingActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		currentActivity.sortPopup.setFocusable(false);
		currentActivity.sortPopup.dismiss();
		// Returning false leaves the event unconsumed, so it still reaches other handlers.
		return false;
	}

}
