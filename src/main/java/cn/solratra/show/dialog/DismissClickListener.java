/*
 * Click listener that only dismisses its PopupDialog, whichever view was clicked.
 */
package cn.solratra.show.dialog;

import android.view.View;

import cn.solratra.show.view.PopupDialog;

final class DismissClickListener implements View.OnClickListener {

    private final PopupDialog dialog;

    DismissClickListener(PopupDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
