/*
 * Stand-in for the Umeng feedback SDK: a plain feedback screen, a dialog built in code where the
 * user writes a message and sends it through any app that takes shared text.
 */
package com.umeng.fb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		// A tab's activity cannot hold a window of its own, so the dialog goes on its parent.
		final Context host = context instanceof Activity && ((Activity) context).getParent() != null
				? ((Activity) context).getParent() : context;
		final EditText input = new EditText(host);
		new AlertDialog.Builder(host).setTitle("意见反馈").setView(input)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent send = new Intent(Intent.ACTION_SEND);
						send.setType("text/plain");
						send.putExtra(Intent.EXTRA_TEXT, input.getText().toString());
						host.startActivity(Intent.createChooser(send, "意见反馈"));
					}
				}).setNegativeButton("取消", null).show();
	}
}
