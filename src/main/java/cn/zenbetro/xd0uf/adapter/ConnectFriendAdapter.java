/*
 * Lists PeerInfo entries, one connect_friend_item row each. getView builds the row and its
 * ConnectFriendHolder only when no view is recycled, then fills the avatar, name and speed text
 * and picks one of two icons from the peer's speed mode. The list given to the constructor
 * replaces the empty one created with the field, and it is used as passed.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

public final class ConnectFriendAdapter extends  BaseAdapter{
    private Context context;
    /**
     * The constructor always replaces this list, so a null argument makes getCount throw.
     */
    private List items = new ArrayList();

    public ConnectFriendAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is the position itself.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ConnectFriendHolder connectFriendHolder;
        // The item is read before the view is set up, so the position must be within the list.
        PeerInfo peerInfo = (PeerInfo) items.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.connect_friend_item, null);
            connectFriendHolder = new ConnectFriendHolder(this);
            connectFriendHolder.icon = (ImageView) view.findViewById(R.id.connect_friend_item_head);
            connectFriendHolder.nameText = (TextView) view.findViewById(R.id.connect_frined_item_name);
            connectFriendHolder.speedText = (TextView) view.findViewById(R.id.connect_frined_item_speed);
            connectFriendHolder.wifiIcon = (ImageView) view.findViewById(R.id.connect_friend_item_wifi);
            view.setTag(connectFriendHolder);
        }else {
            connectFriendHolder = (ConnectFriendHolder)view.getTag();
        }
        // A null entry leaves the row showing a recycled view's old content.
        if (peerInfo != null) {
            AvatarUtil.setAvatar(connectFriendHolder.icon, peerInfo.getHeadType());
            connectFriendHolder.nameText.setText(peerInfo.getName());
            connectFriendHolder.speedText.setText(peerInfo.getSpeedText());
            // Speed mode 1 selects redian; every other value, including 0, selects ty_xinhao2.
            if (peerInfo.getSpeedMode() == 1) {
                connectFriendHolder.wifiIcon.setImageResource(R.drawable.redian);
            } else {
                connectFriendHolder.wifiIcon.setImageResource(R.drawable.ty_xinhao2);
            }
        }
        return view;
    }
}
