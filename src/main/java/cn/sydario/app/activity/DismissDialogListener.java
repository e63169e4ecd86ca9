/*
 * Click handler that closes whichever of ConnectActivity's dialog and progressDialog is showing;
 * each is null-checked first, so nothing happens when neither exists.
 */
package cn.sydario.app.activity;

import android.view.View;

/**
 * DismissDialogListener
 * 关闭悬浮提示框
 * @ClassName: DismissDialogListener
 *
 */
final class DismissDialogListener implements View.OnClickListener {

	private ConnectActivity currentActivity;
	DismissDialogListener(ConnectActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (null != currentActivity.dialog) {
	    	if (currentActivity.dialog.isShowing()) {
	    		currentActivity.dialog.dismiss();
			}
		}
	    	
	    if(currentActivity.progressDialog != null){
	    	// 如果请求视图可见则关闭
	    	if (currentActivity.progressDialog.isShowing()) {
	    		currentActivity.progressDialog.dismiss();
			}
	    } 
	}

}
