/*
 * Clears the shared DialogUtils.adShowing flag when the exit dialog's cancel button is pressed,
 * and does nothing else.
 */
package cn.solratra.show.dialog;

import android.content.DialogInterface;

/**
 * 退出对话框的“取消”：留在应用里。清除广告标记，下次按返回键时重新走退出流程。
 */
final class CancelExitListener implements DialogInterface.OnClickListener {

	private final ExitHandler owner;

	CancelExitListener(ExitHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		DialogUtils.adShowing = false;
	}
}
