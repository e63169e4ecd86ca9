package cn.solratra.show.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's exchange dialog: a message with an exchange button, a button that
 * opens the wall to earn points and a close button, whose actions the caller sets.
 */
public class ExchangeDialog extends Dialog {

	private final Button exchangeButton;
	private final Button earnButton;
	private final Button closeButton;

	public ExchangeDialog(Context context, String message) {
		super(context);
		setTitle("兑换");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);
		exchangeButton = new Button(context);
		exchangeButton.setText("兑换");
		layout.addView(exchangeButton);
		earnButton = new Button(context);
		earnButton.setText("赚取积分");
		layout.addView(earnButton);
		closeButton = new Button(context);
		closeButton.setText("关闭");
		layout.addView(closeButton);
		setContentView(layout);
	}

	public void setExchangeListener(View.OnClickListener listener) {
		exchangeButton.setOnClickListener(listener);
	}

	public void setEarnListener(View.OnClickListener listener) {
		earnButton.setOnClickListener(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
}
