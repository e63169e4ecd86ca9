package cn.solratra.show.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's wall dialog: a message with a button that opens the wall and a
 * close button, whose actions the caller sets.
 */
public class WallDialog extends Dialog {

	private final Button openButton;
	private final Button closeButton;

	public WallDialog(Context context, String message) {
		super(context);
		setTitle("积分墙");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		openButton = new Button(context);
		openButton.setText("赚取积分");
		layout.addView(openButton);
		closeButton = new Button(context);
		closeButton.setText("关闭");
		layout.addView(closeButton);
		setContentView(layout);
	}

	public void setOpenListener(View.OnClickListener listener) {
		openButton.setOnClickListener(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
}
