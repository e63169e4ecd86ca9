/*
 * Click handler that closes breakDialog if it is shown, clears the shared hotspotOn flag, starts
 * MainTabActivity and finishes this activity. It does not stop any transfers.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.view.View;

/**
 * 关闭对话框，返回主界面并结束当前界面
 *
 */
final class SuccessFinishClickListener implements View.OnClickListener {
	
	private SucessConnectActivity activity;
	SuccessFinishClickListener(SucessConnectActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if (activity.breakDialog != null && activity.breakDialog.isShowing()) {
			activity.breakDialog.dismiss();
		}
		
		// hotspotOn is a static field of ConnectActivity, so clearing it here is seen by every
		// class that reads it.
		ConnectActivity.hotspotOn = false;
		activity.startActivity(new Intent(activity,MainTabActivity.class));
		activity.finish();
	}
}
