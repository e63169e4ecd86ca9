/*
 * Uses BaseInfoAdapter's row layout and binding unchanged and adds only the constructor.
 */
package cn.zenbetro.xd0uf.adapter;

import android.content.Context;

import java.util.List;

public final class AppListAdapter extends BaseInfoAdapter {

    public AppListAdapter(Context context, List items) {
        super(context, items);
    }

}
