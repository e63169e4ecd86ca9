/*
 * Holds the views of one transfer row built by TransferHistoryAdapter.getChildView, which fills
 * them once and stores the holder as the row's tag so that recycled rows skip findViewById.
 */
package cn.zenbetro.xd0uf.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class TransferViewHolder {
	public ImageView rightHeadView;
	public TextView progressTextView;
	public TextView fileSizeView;
	public ProgressBar progressBar;
	public ProgressBar progressBar2;
	public TextView fileNameView;
	public Button leftButton;
	public Button rightButton1;
	public Button rightButton2;
	public ImageView leftHeadView;
	private  TransferHistoryAdapter owner;
	
	public TransferViewHolder(TransferHistoryAdapter owner){
		this.owner = owner;
	}
}
