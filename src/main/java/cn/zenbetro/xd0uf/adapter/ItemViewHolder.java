/*
 * Holds one media row's views so bindItem can fill them without repeated lookups, and keeps a
 * reference to the owning adapter.
 */
package cn.zenbetro.xd0uf.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
	public TextView fileNameText;
	public TextView sizeText;
	public CheckBox checkBox;
	public TextView infoText;
	public ImageView thumbnail;
	public View rightLayout;
	private BaseInfoAdapter owner;

	public ItemViewHolder(BaseInfoAdapter owner){
		this.owner = owner;
	}
}
