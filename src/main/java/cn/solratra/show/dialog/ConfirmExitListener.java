/*
 * Handles the exit dialog's confirm button: it clears DialogUtils.adShowing first, then asks
 * AdLoadThread.exitApp to leave, passing killApp through unchanged.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 退出对话框的“确定”：离开应用，killApp 时结束进程。
 */
final class ConfirmExitListener implements DialogInterface.OnClickListener {

	private final ExitHandler owner;
	private final Context context;
	private final boolean killApp;

	ConfirmExitListener(ExitHandler owner, Context context, boolean killApp) {
		this.owner = owner;
		this.context = context;
		this.killApp = killApp;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogUtils.adShowing = false;
		AdLoadThread.exitApp(context, killApp);
	}
}
