/*
 * Builds a plain vertical layout in code for one ad and exposes its two buttons to the caller;
 * DialogUtils.showStartDialog sets them to download the ad or dismiss the dialog.
 */
package cn.solratra.show.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solratra.show.bean.AdItem;

/**
 * Stand-in for the ad network's popup: the ad's title, picture and text, with a download button
 * and a close button whose actions the caller sets.
 */
public class PopupDialog extends Dialog {

	private final Button downloadButton;
	private final Button closeButton;

	public PopupDialog(Context context, AdItem ad) {
		super(context);
		setTitle(ad.getTitle());
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// A null path skips the picture; a path whose file is missing or unreadable makes
		// decodeFile return null, leaving an empty ImageView.
		if (ad.getLocalIcon() != null) {
			ImageView picture = new ImageView(context);
			picture.setImageBitmap(BitmapFactory.decodeFile(ad.getLocalIcon()));
			layout.addView(picture);
		}
		TextView content = new TextView(context);
		content.setText(ad.getContent());
		layout.addView(content);
		downloadButton = new Button(context);
		downloadButton.setText("下载");
		layout.addView(downloadButton);
		closeButton = new Button(context);
		closeButton.setText("关闭");
		layout.addView(closeButton);
		// The buttons have no action until the setters below are called; pressing one before that
		// does nothing.
		setContentView(layout);
	}

	public void setDownloadListener(View.OnClickListener listener) {
		downloadButton.setOnClickListener(listener);
	}

	public void setCloseListener(View.OnClickListener listener) {
		closeButton.setOnClickListener(listener);
	}
}
