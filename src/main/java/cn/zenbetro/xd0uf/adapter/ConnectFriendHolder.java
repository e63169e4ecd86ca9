/*
 * Caches the four child views of one peer row, so ConnectFriendAdapter can refill a recycled row
 * without looking them up again.
 */
package cn.zenbetro.xd0uf.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ConnectFriendHolder {
    private ConnectFriendAdapter owner;

    public ImageView icon;
    public TextView nameText;
    public TextView speedText;
    public ImageView wifiIcon;

    ConnectFriendHolder(ConnectFriendAdapter owner) {
        this.owner = owner;
    }
}
