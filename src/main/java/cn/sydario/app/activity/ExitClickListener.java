/*
 * Ends the connected session: closes the open dialog, stops every receiver and sender, clears the
 * hotspot flag, starts MainTabActivity and finishes the SucessConnectActivity instance, which must
 * exist at that point.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.view.View;

import cn.jalvera.utils.FileReceiver;
import cn.jalvera.utils.FileSender;

final class ExitClickListener implements View.OnClickListener{
	private NotesActivity activity;

	ExitClickListener(NotesActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		//退出
		if(activity.dialog!=null && activity.dialog.isShowing()){
			activity.dialog.dismiss();
		}
		FileReceiver.stopAll();
		FileSender.closeAll();
		ConnectActivity.hotspotOn=false;
		activity.startActivity(new Intent(activity,MainTabActivity.class));
		SucessConnectActivity.getInstance().finish();
	}
	
}
