/*
 * Click handler that dismisses NotesActivity's dialog when it exists and is showing; with no
 * dialog, the click does nothing.
 */
package cn.sydario.app.activity;

import android.view.View;

/**
 * 用于隐藏对话框
 */
final class NotesDismissClickListener implements View.OnClickListener {
	
	private NotesActivity activity;
	NotesDismissClickListener(NotesActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
	}
}
