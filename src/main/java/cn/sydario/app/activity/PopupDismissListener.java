/*
 * Click handler that dismisses ContentActivity's breakDialog when it exists and is showing; a null
 * or hidden dialog is left alone.
 */
package cn.sydario.app.activity;

import android.view.View;

/**
 * 关闭提示框
 * PopupDismissListener
 * @ClassName: PopupDismissListener
 *
 */
final class PopupDismissListener implements View.OnClickListener {

	private ContentActivity currentActivity;
	PopupDismissListener(ContentActivity activity){
		currentActivity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		if (currentActivity.breakDialog != null) {
			if (currentActivity.breakDialog.isShowing()) {
				currentActivity.breakDialog.dismiss();
			}
		}
	}

}
