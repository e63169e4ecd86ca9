/*
 * On a tap, clears the item's sending and checked flags, refreshes the owning list, asks
 * NotesActivity to start the next transfer and hides the tapped view.
 */
package cn.zenbetro.xd0uf.adapter;

import android.view.View;

import cn.sydario.app.activity.NotesActivity;
import cn.talrolor.model.FileTransfer;

final class ResumeSendListener implements View.OnClickListener {
    private TransferListAdapter owner;
    private final FileTransfer item;
    ResumeSendListener(TransferListAdapter owner, FileTransfer item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
        item.setSending(false);
        item.setChecked(false);
        // The refresh comes after both flags change, so the row is redrawn with them cleared.
        owner.notifyDataSetChanged();
        NotesActivity.startNextTransfer();
        view.setVisibility(View.GONE);
    }
}
