/*
 * Shows a flat list of FileTransfer records in the same row layout as the history list, adding
 * pause handling. A record whose getSending() is true shows a paused label and a resume button for
 * its direction, bound to a ResumeSendListener or a ResumeReceiveListener. Sent records sit on the
 * right with the first bar, and received ones sit on the left with the second. Finished received
 * files get an install or open button bound to a FileOpenListener.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.FileTransfer;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.FileUtil;

import java.util.ArrayList;

public final class TransferListAdapter extends BaseAdapter {
	Context context;
	/**
	 * The caller's list is kept by reference, so later changes to it are seen at the next getView.
	 */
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
		// Ids are simply list positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast is unchecked, so every item has to be a FileTransfer.
		FileTransfer block = (FileTransfer) items.get(position);
		ViewHolder viewHolder;
		View blockView;
		// A holder is built once per inflated row and kept as its tag. Recycled rows reuse it,
		// which is why each branch below sets the visibility of every button it touches.
		if (convertView == null) {
			blockView = LayoutInflater.from(context).inflate(R.layout.sendfile, null);
			viewHolder = new ViewHolder(this);
			viewHolder.progressBar = (ProgressBar) blockView.findViewById(R.id.pbshow);
			viewHolder.downloadProgressBar = (ProgressBar) blockView.findViewById(R.id.pbshow2);
			viewHolder.fileSizeText = (TextView) blockView.findViewById(R.id.tvfilelength);
			viewHolder.fileNameText = (TextView) blockView.findViewById(R.id.tvfilename);
			viewHolder.resumeSendButton = (Button) blockView.findViewById(R.id.btnleft);
			viewHolder.installButton = (Button) blockView.findViewById(R.id.btnright1);
			viewHolder.openButton = (Button) blockView.findViewById(R.id.btnright2);
			viewHolder.resumeReceiveButton = (Button) blockView.findViewById(R.id.btnright3);
			viewHolder.leftHeadView = (ImageView) blockView.findViewById(R.id.imgheadleft);
			viewHolder.rightHeadView = (ImageView) blockView.findViewById(R.id.imgheadright);
			viewHolder.progressText = (TextView) blockView.findViewById(R.id.tvjindu);
			blockView.setTag(viewHolder);
		} else {
			blockView = convertView;
			viewHolder = (ViewHolder) blockView.getTag();
		}
		viewHolder.fileNameText.setText(block.getFileName());
		// Direction 1 is the sending side: the right avatar is shown, install, open and
		// resume-receive are gone (8), and resume-send is invisible (4) unless the transfer is
		// paused.
		if (block.getDirection() == 1) {
			viewHolder.progressText.setText("发送  " + block.getPercent());
			viewHolder.installButton.setVisibility(8);
			viewHolder.openButton.setVisibility(8);
			viewHolder.leftHeadView.setVisibility(8);
			viewHolder.resumeSendButton.setVisibility(4);
			viewHolder.rightHeadView.setVisibility(0);
			viewHolder.resumeReceiveButton.setVisibility(8);
			AvatarUtil.setAvatar(viewHolder.rightHeadView, block.getHeadType());
			// When getSending() is true, the paused label replaces the percent and the left button
			// gets its listener.
			if (block.getSending()) {
				viewHolder.progressText.setText("发送暂停中 ");
				viewHolder.resumeSendButton.setVisibility(0);
				viewHolder.resumeSendButton.setOnClickListener(new ResumeSendListener(this, block));
			} else {
				viewHolder.resumeSendButton.setVisibility(4);
			}
		} else {
			// Receiving side: the left avatar is shown, and install and open are hidden but keep
			// their space (4) until the transfer finishes.
			viewHolder.installButton.setVisibility(4);
			viewHolder.openButton.setVisibility(4);
			viewHolder.leftHeadView.setVisibility(0);
			viewHolder.resumeSendButton.setVisibility(8);
			viewHolder.rightHeadView.setVisibility(8);
			AvatarUtil.setAvatar(viewHolder.leftHeadView, block.getHeadType());
			viewHolder.progressText.setText("接收  " + block.getPercent());
			// A paused receive replaces the percent with the paused label and binds the
			// resume-receive button to this record.
			if (block.getSending()) {
				viewHolder.progressText.setText("接收暂停中");
				viewHolder.resumeReceiveButton.setVisibility(0);
				viewHolder.resumeReceiveButton.setOnClickListener(new ResumeReceiveListener(this, block));
			} else {
				viewHolder.resumeReceiveButton.setVisibility(8);
			}
		}
		viewHolder.fileSizeText.setVisibility(0);
		viewHolder.fileSizeText.setText("| " + FileUtil.formatSize(block.getFileLength()));
		// Finished transfers hide the resume-receive button and size. An .apk gets the install button, any
		// other file the open button, each with its own listener.
		if (block.getProgress() == block.getFileLength()) {
			viewHolder.resumeReceiveButton.setVisibility(8);
			viewHolder.fileSizeText.setVisibility(8);
			if (block.getDirection() == 1) {
				viewHolder.progressText.setText("发送成功");
				// The resume-send button is hidden again here even if the record is paused.
				viewHolder.resumeSendButton.setVisibility(4);
			} else {
				viewHolder.progressText.setText("接收成功");
				if (block.getFileName().endsWith(".apk")) {
					viewHolder.installButton.setVisibility(0);
					viewHolder.openButton.setVisibility(4);
					viewHolder.installButton.setOnClickListener(new FileOpenListener(this, block));
				} else {
					viewHolder.openButton.setVisibility(0);
					viewHolder.installButton.setVisibility(4);
					viewHolder.openButton.setOnClickListener(new FileOpenListener(this, block));
				}
			}
		}
		// Each bar's maximum is the file length, so a file of length 1,000 with 250 done shows a
		// quarter-full bar.
		if (block.getDirection() == 1) {
			viewHolder.progressBar.setVisibility(0);
			viewHolder.downloadProgressBar.setVisibility(8);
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
				viewHolder.progressText.setText("暂停中...");
			} else {
				viewHolder.progressText.setText("正在等待...");
			}
			viewHolder.progressBar.setMax(100);
			viewHolder.downloadProgressBar.setProgress(0);
			viewHolder.downloadProgressBar.setMax(100);
			viewHolder.progressBar.setProgress(0);
		}
		return blockView;
	}
}
