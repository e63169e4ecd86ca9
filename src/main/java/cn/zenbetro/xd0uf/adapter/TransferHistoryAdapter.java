/*
 * Feeds an expandable list whose groups are label strings and whose children are FileTransfer
 * records, with children.get(i) holding group i's records. A sent record is shown on the right
 * with a send label and the first bar; a received record is shown on the left with the second bar.
 * Rows at full length show a success label, and received files also get an open button. Group and
 * child rows both store their positions as view tags under two ids, with -1 as the child position
 * of a group row.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.FileTransfer;
import cn.jalvera.utils.AvatarUtil;
import cn.jalvera.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 父布局和字布局这种Adapter
 * 
 */
public final class TransferHistoryAdapter extends BaseExpandableListAdapter {
	/**
	 * Maps group index to expanded flag; all false at construction, then updated by
	 * onGroupExpanded and onGroupCollapsed.
	 */
	private HashMap groupExpanded;
	private TransferHistoryAdapter selfRef;
	Context context;
	private ArrayList groups;
	private ArrayList children;
	/**
	 * Maps group index to one flag per child, where only the first child is true.
	 */
	private HashMap childFlags = new HashMap();

	public TransferHistoryAdapter(Context context, ArrayList groups,
			ArrayList children) {
		this.context = context;
		this.children = children;
		this.groups = groups;
		this.groupExpanded = new HashMap();
		this.selfRef = this;
		for (int i = 0; i < groups.size(); i++) {
			groupExpanded.put(i, Boolean.valueOf(false));
		}
		// getChildrenCount indexes children by group position, so children needs an entry for each
		// group; a group with no children gets an empty flag list.
		for (int i = 0; i < this.children.size(); i++) {
			ArrayList childFlagList = new ArrayList();
			for (int i2 = 0; i2 < ((ArrayList) children.get(i)).size(); i2++) {
				if (i2 == 0) {
					childFlagList.add(Boolean.valueOf(true));
				} else {
					childFlagList.add(Boolean.valueOf(false));
				}

			}
			childFlags.put(i, childFlagList);
		}
	}

	@Override
	public FileTransfer getChild(int groupPosition, int childPosition) {
		return (FileTransfer) ((ArrayList) children.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are the child's position within its group, so they repeat across groups.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		FileTransfer block = null;
		if ((groupPosition < children.size()) || (childPosition < ((ArrayList) children.get(groupPosition))
				.size())) {
			block = (FileTransfer) ((ArrayList) children.get(groupPosition)).get(childPosition);
		}
		View blockView;
		TransferViewHolder viewHolder;
		// A new row is inflated and its views are looked up once into a TransferViewHolder kept as
		// the view's tag. A recycled convertView reuses that holder, so every visibility below has
		// to be set again for each record.
		if (convertView == null) {
			blockView = LayoutInflater.from(context).inflate(
					R.layout.sendfile, null);
			viewHolder = new TransferViewHolder(this);
			viewHolder.progressBar = (ProgressBar) blockView.findViewById(R.id.pbshow);
			viewHolder.progressBar2 = (ProgressBar) blockView.findViewById(R.id.pbshow2);
			viewHolder.fileSizeView = (TextView) blockView.findViewById(R.id.tvfilelength);
			viewHolder.fileNameView = (TextView) blockView.findViewById(R.id.tvfilename);
			viewHolder.leftButton = (Button) blockView.findViewById(R.id.btnleft);
			viewHolder.rightButton1 = (Button) blockView.findViewById(R.id.btnright1);
			viewHolder.rightButton2 = (Button) blockView.findViewById(R.id.btnright2);
			viewHolder.leftHeadView = (ImageView) blockView.findViewById(R.id.imgheadleft);
			viewHolder.rightHeadView = (ImageView) blockView
					.findViewById(R.id.imgheadright);
			viewHolder.progressTextView = (TextView) blockView.findViewById(R.id.tvjindu);
			blockView.setTag(viewHolder);
		} else {
			blockView = convertView;
			viewHolder = (TransferViewHolder) blockView.getTag();
		}

		// If no record was found, the recycled row is returned unchanged.
		if (block != null) {
			viewHolder.fileNameView.setText(block.getFileName());
			// Direction 1 is the sending side: the right avatar is shown, the left avatar and both
			// right buttons are gone (8), and the left button is invisible (4).
			if (block.getDirection() == 1) {
				viewHolder.progressTextView.setText("发送  " + block.getPercent());
				viewHolder.rightButton1.setVisibility(8);
				viewHolder.rightButton2.setVisibility(8);
				viewHolder.leftHeadView.setVisibility(8);
				viewHolder.leftButton.setVisibility(4);
				viewHolder.rightHeadView.setVisibility(0);
				AvatarUtil.setAvatar(viewHolder.rightHeadView, block.getHeadType());
			} else {
				viewHolder.rightButton1.setVisibility(4);
				viewHolder.rightButton2.setVisibility(4);
				viewHolder.leftHeadView.setVisibility(0);
				viewHolder.leftButton.setVisibility(8);
				viewHolder.rightHeadView.setVisibility(8);
				AvatarUtil.setAvatar(viewHolder.leftHeadView, block.getHeadType());
				viewHolder.progressTextView.setText("接收  " + block.getPercent());
			}
			viewHolder.fileSizeView.setVisibility(0);
			viewHolder.fileSizeView.setText("| " + FileUtil.formatSize(block.getFileLength()));
			// A complete transfer hides the size. A received .apk shows rightButton1 and any other
			// file shows rightButton2, and both buttons get a HistoryFileOpenListener for this
			// record.
			if (block.getProgress() == block.getFileLength()) {
				viewHolder.fileSizeView.setVisibility(8);
				if (block.getDirection() == 1) {
					viewHolder.progressTextView.setText("发送成功");
				} else {
					viewHolder.progressTextView.setText("接收成功");
					viewHolder.rightButton1.setVisibility(0);
					if (block.getFileName().endsWith(".apk")) {
						viewHolder.rightButton1.setVisibility(0);
						viewHolder.rightButton2.setVisibility(4);
					} else {
						viewHolder.rightButton2.setVisibility(0);
						viewHolder.rightButton1.setVisibility(4);
					}
					viewHolder.rightButton2.setOnClickListener(new HistoryFileOpenListener(this, block));
					viewHolder.rightButton1.setOnClickListener(new HistoryFileOpenListener(this, block));
				}
			}
			// The bar's maximum is the file length, so progress is in the same unit: a length of
			// 2,048 with 512 done fills a quarter of the bar.
			if (block.getDirection() == 1) {
				viewHolder.progressBar.setVisibility(0);
				viewHolder.progressBar2.setVisibility(8);
				viewHolder.progressBar.setMax((int) block.getFileLength());
				viewHolder.progressBar.setProgress(block.getProgress());
			} else {
				viewHolder.progressBar.setVisibility(8);
				viewHolder.progressBar2.setVisibility(0);
				viewHolder.progressBar2.setMax((int) block.getFileLength());
				viewHolder.progressBar2.setProgress(block.getProgress());
			}
			// This check runs after the success and percent labels, so a zero-progress record ends
			// up with the waiting text and both bars at 0 of 100.
			if (block.getProgress() == 0) {
				viewHolder.progressTextView.setText("正在等待...");
				viewHolder.progressBar.setMax(100);
				viewHolder.progressBar2.setProgress(0);
				viewHolder.progressBar2.setMax(100);
				viewHolder.progressBar.setProgress(0);
			}
			// These tags store the group and child position on the row, so code holding only the
			// view can recover them.
			blockView.setTag(R.id.ap_btn, groupPosition);
			blockView.setTag(R.id.ap_create_fail_layout, childPosition);
		}
		return blockView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((ArrayList) children.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (String) groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		TextHolder holder = null;
		View view = convertView;
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(context);
			view = factory.inflate(R.layout.item_group_history, null);
		}

		// A recycled view's holder is reused only when its tag is a TextHolder; otherwise a new
		// holder is built and stored.
		if (view.getTag() instanceof TextHolder) {
			holder = (TextHolder) view.getTag();
		}
		if (holder == null) {
			holder = new TextHolder(this);
			holder.label = (TextView) view.findViewById(R.id.group_tv_time);
			view.setTag(holder);
		}

		// When groups is empty, the label is left as it was.
		if (groupPosition >= 0 && groups.size() > 0) {
			holder.label.setText((CharSequence) groups.get(groupPosition));
		}
		view.setTag(R.id.ap_btn, groupPosition);
		// -1 marks this as a group row, in the same tag slot that child rows use for their
		// position.
		view.setTag(R.id.ap_create_fail_layout, -1);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		// The flag is recorded before the base class handles the collapse.
		groupExpanded.put(groupPosition, false);
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		groupExpanded.put(groupPosition, true);
		super.onGroupExpanded(groupPosition);
	}
}
