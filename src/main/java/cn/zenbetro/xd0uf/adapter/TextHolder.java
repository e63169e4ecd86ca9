/*
 * Holds the single label view of one row, together with its owning TransferHistoryAdapter.
 */
package cn.zenbetro.xd0uf.adapter;

import android.widget.TextView;

public final class TextHolder {
    private TransferHistoryAdapter owner;

    public TextView label;

    public TextHolder(TransferHistoryAdapter owner) {
        this.owner = owner;
    }
}
