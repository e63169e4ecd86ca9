/*
 * Click handler that closes breakDialog if it is shown, clears the shared hotspotOn flag, opens
 * MainTabActivity and finishes the SucessConnectActivity instance.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.view.View;

/**
 *关闭对话框并跳转到主界面
 *
 */
final class ClassifyGoMainClickListener implements View.OnClickListener {
	
	private ClassifyActivity activity;

	ClassifyGoMainClickListener(ClassifyActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View v) {
		if (activity.breakDialog != null && activity.breakDialog.isShowing()) {
			activity.breakDialog.dismiss();
		}
		
		ConnectActivity.hotspotOn = false;
		
		activity.startActivity(new Intent(activity,MainTabActivity.class));
		// This finishes the SucessConnectActivity held by getInstance, not the ClassifyActivity
		// that owns this listener.
		SucessConnectActivity.getInstance().finish();
	}
}
