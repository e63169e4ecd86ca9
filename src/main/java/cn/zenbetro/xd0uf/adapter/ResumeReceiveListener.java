/*
 * On a tap, starts a SocketSendThread with the local path from the TransferState singleton, a
 * SourceFlag made of 1 and the item's source id, and the value 6, then hides the tapped view.
 */
package cn.zenbetro.xd0uf.adapter;

import android.view.View;

import cn.talrolor.model.FileTransfer;
import cn.talrolor.model.SourceFlag;
import cn.talrolor.model.TransferState;
import cn.jalvera.utils.SocketSendThread;

final class ResumeReceiveListener implements View.OnClickListener {
    private TransferListAdapter owner;
    private final FileTransfer item;
    ResumeReceiveListener(TransferListAdapter owner, FileTransfer item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
        SourceFlag sourceFlag = new SourceFlag(
                1, item.getSourceId());
        new SocketSendThread(TransferState.getInstance()
                .getLocalPath(), sourceFlag,
                6).start();
        // The view is hidden as soon as the thread starts, before any result of the send is known.
        view.setVisibility(View.GONE);
    }
}
