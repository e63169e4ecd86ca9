/*
 * Click handler that closes breakDialog and stops every FileReceiver and FileSender transfer. It
 * then clears hotspotOn, returns to MainTabActivity and finishes this activity.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.view.View;

import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;

final class SuccessExitClickListener implements View.OnClickListener {
	
	private SucessConnectActivity activity;
	SuccessExitClickListener(SucessConnectActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.breakDialog != null && activity.breakDialog.isShowing()) {
			activity.breakDialog.dismiss();
		}
		// Receivers are stopped and senders closed before the shared flag is cleared and the
		// activity is left.
		FileReceiver.stopAll();
		FileSender.closeAll();
		ConnectActivity.hotspotOn = false;
		activity.startActivity(new Intent(activity, MainTabActivity.class));
		activity.finish();
	}
}
