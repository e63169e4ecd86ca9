/*
 * Holds the child views of one apps_listitem row, so FileMapAdapter can refill a recycled row
 * without looking each view up again.
 */
package cn.zenbetro.xd0uf.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class AppItemHolder {
    private FileMapAdapter owner;

    public TextView infoText;
    public TextView nameText;
    public ImageView icon;
    public CheckBox checkBox;
    /**
     * Shown only for files, since FileMapAdapter hides rightLayout for folders.
     */
    public TextView sizeText;
    public View rightLayout;

    AppItemHolder(FileMapAdapter owner) {
        this.owner = owner;
    }
}
