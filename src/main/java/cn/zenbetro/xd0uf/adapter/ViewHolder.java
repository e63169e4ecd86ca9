/*
 * Caches the child views of one TransferListAdapter row, which are the name, progress and size
 * texts, the open, resume and install buttons, both head images and two progress bars, so a
 * recycled row need not look them up again.
 */
package cn.zenbetro.xd0uf.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder {
    private TransferListAdapter owner;

    public TextView fileNameText;
    public TextView progressText;
    public TextView fileSizeText;
    public Button openButton;
    public Button resumeSendButton;
    public Button installButton;
    public Button resumeReceiveButton;
    public ImageView leftHeadView;
    public ImageView rightHeadView;
    public ProgressBar progressBar;
    public ProgressBar downloadProgressBar;

    ViewHolder(TransferListAdapter owner) {
        this.owner = owner;
    }
}
