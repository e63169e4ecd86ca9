/*
 * Returns to MainTabActivity: closes the break dialog if it is shown, clears the hotspot flag and
 * finishes SucessConnectActivity; unlike ExitClickListener, it leaves file transfers running.
 */
package cn.sydario.app.activity;

import android.content.Intent;
import android.view.View;

final class MainTabClickListener implements View.OnClickListener{

	private ContentActivity activity;

	MainTabClickListener(ContentActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.breakDialog != null && activity.breakDialog.isShowing()) {
			activity.breakDialog.dismiss();
		}

		ConnectActivity.hotspotOn=false;
		activity.startActivity(new Intent(activity, MainTabActivity.class));
		SucessConnectActivity.getInstance().finish();
	}
	
}
