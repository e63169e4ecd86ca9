/*
 * Click handler that closes SucessConnectActivity's breakDialog when it exists and is showing, and
 * leaves the activity open.
 */
package cn.sydario.app.activity;

import android.view.View;

/**
 *关闭对话框
 *
 */
final class SuccessDismissClickListener implements View.OnClickListener {
	
	private SucessConnectActivity activity;
	SuccessDismissClickListener(SucessConnectActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (activity.breakDialog != null && activity.breakDialog.isShowing()) {
			activity.breakDialog.dismiss();
		}
	}
}
