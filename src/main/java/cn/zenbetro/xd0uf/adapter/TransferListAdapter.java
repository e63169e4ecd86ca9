package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.FileTransfer;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.FileUtil;

import java.util.ArrayList;

/**
 * Flat list of transfers using the same sendfile row, adding paused states and a cancel button.
 */
public final class TransferListAdapter extends BaseAdapter {
	Context context;
	private ArrayList items;
	public TransferListAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileTransfer block = (FileTransfer) items.get(position);
		ViewHolder viewHolder;
		View blockView;
		// Inflate once, then reuse the holder stored as the recycled view's tag.
		if (convertView == null) {
			blockView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.sendfile, null);
			viewHolder = new ViewHolder(this);
			viewHolder.progressBar = (ProgressBar) blockView.findViewById(R.id.pbshow);
			viewHolder.downloadProgressBar = (ProgressBar) blockView.findViewById(R.id.pbshow2);
			viewHolder.fileTimeText = (TextView) blockView.findViewById(R.id.tvfilelength);
			viewHolder.fileInfoText = (TextView) blockView.findViewById(R.id.tvfilename);
			viewHolder.openButton = (Button) blockView.findViewById(R.id.btnleft);
			viewHolder.shareButton = (Button) blockView.findViewById(R.id.btnright1);
			viewHolder.deleteButton = (Button) blockView.findViewById(R.id.btnright2);
			viewHolder.cancelButton = (Button) blockView.findViewById(R.id.btnright3);
			viewHolder.iconView = (ImageView) blockView.findViewById(R.id.imgheadleft);
			viewHolder.statusIcon = (ImageView) blockView.findViewById(R.id.imgheadright);
			viewHolder.fileNameText = (TextView) blockView.findViewById(R.id.tvjindu);
			blockView.setTag(viewHolder);
		} else {
			blockView = convertView;
			viewHolder = (ViewHolder) blockView.getTag();
		}
		viewHolder.fileInfoText.setText(block.getFileName());
		if (block.getDirection() == 1) {
			viewHolder.fileNameText.setText("发送  " + block.getPercent());
			// Visibility values: 0 VISIBLE, 4 INVISIBLE, 8 GONE. Every widget is set in each
			// branch because recycled rows keep the previous row's state.
			viewHolder.shareButton.setVisibility(8);
			viewHolder.deleteButton.setVisibility(8);
			viewHolder.iconView.setVisibility(8);
			viewHolder.openButton.setVisibility(4);
			viewHolder.statusIcon.setVisibility(0);
			viewHolder.cancelButton.setVisibility(8);
			AvatarUtil.setAvatar(viewHolder.statusIcon, block.getHeadType());
			// When getSending() is true, the paused label replaces the percent and the left button
			// gets its listener.
			if (block.getSending()) {
				viewHolder.fileNameText.setText("发送暂停中 ");
				viewHolder.openButton.setVisibility(0);
				viewHolder.openButton.setOnClickListener(new ResumeSendListener(this, block));
			} else {
				// Reset explicitly, or a recycled paused row would leave the button showing.
				viewHolder.openButton.setVisibility(4);
			}
		} else {
			viewHolder.shareButton.setVisibility(4);
			viewHolder.deleteButton.setVisibility(4);
			viewHolder.iconView.setVisibility(0);
			viewHolder.openButton.setVisibility(8);
			viewHolder.statusIcon.setVisibility(8);
			AvatarUtil.setAvatar(viewHolder.iconView, block.getHeadType());
			viewHolder.fileNameText.setText("接收  " + block.getPercent());
			if (block.getSending()) {
				viewHolder.fileNameText.setText("接收暂停中");
				viewHolder.cancelButton.setVisibility(0);
				viewHolder.cancelButton.setOnClickListener(new ResumeReceiveListener(this, block));
			} else {
				viewHolder.cancelButton.setVisibility(8);
			}
		}
		viewHolder.fileTimeText.setVisibility(0);
		viewHolder.fileTimeText.setText("| " + FileUtil.formatSize(block.getFileLength()));
		// Finished transfers hide the cancel button and size. An .apk gets the share button, any
		// other file the delete button, each with its own listener.
		if (block.getProgress() == block.getFileLength()) {
			viewHolder.cancelButton.setVisibility(8);
			viewHolder.fileTimeText.setVisibility(8);
			if (block.getDirection() == 1) {
				viewHolder.fileNameText.setText("发送成功");
				viewHolder.openButton.setVisibility(4);
			} else {
				viewHolder.fileNameText.setText("接收成功");
				if (block.getFileName().endsWith(".apk")) {
					viewHolder.shareButton.setVisibility(0);
					viewHolder.deleteButton.setVisibility(4);
					viewHolder.shareButton.setOnClickListener(new ApkInstallListener(this, block));
				} else {
					viewHolder.deleteButton.setVisibility(0);
					viewHolder.shareButton.setVisibility(4);
					viewHolder.deleteButton.setOnClickListener(new FileOpenListener(this, block));
				}
			}
		}
		if (block.getDirection() == 1) {
			viewHolder.progressBar.setVisibility(0);
			viewHolder.downloadProgressBar.setVisibility(8);
			// The (int) cast wraps lengths above 2,147,483,647 bytes.
			viewHolder.progressBar.setMax((int) block.getFileLength());
			viewHolder.progressBar.setProgress(block.getProgress());
		} else {
			viewHolder.progressBar.setVisibility(8);
			viewHolder.downloadProgressBar.setVisibility(0);
			viewHolder.downloadProgressBar.setMax((int) block.getFileLength());
			viewHolder.downloadProgressBar.setProgress(block.getProgress());
		}
		// Runs last so it overrides every earlier label. getSending() picks the paused text over
		// the waiting text, and both bars reset to 0 of 100.
		if (block.getProgress() == 0) {
			if (block.getSending()) {
				viewHolder.fileNameText.setText("暂停中...");
			} else {
				viewHolder.fileNameText.setText("正在等待...");
			}
			viewHolder.progressBar.setMax(100);
			viewHolder.downloadProgressBar.setProgress(0);
			viewHolder.downloadProgressBar.setMax(100);
			viewHolder.progressBar.setProgress(0);
		}
		return blockView;
	}
}
