/*
 * Click listener that only dismisses its WallDialog, whichever view was clicked.
 */
package cn.solratra.show.dialog;

import android.view.View;

import cn.solratra.show.view.WallDialog;

final class WallDismissListener implements View.OnClickListener {

    private final WallDialog dialog;

    WallDismissListener(WallDialog wallDialog) {
        dialog = wallDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
