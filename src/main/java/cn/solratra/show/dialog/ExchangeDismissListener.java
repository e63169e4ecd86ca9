/*
 * Click listener that only dismisses its ExchangeDialog, whichever view was clicked.
 */
package cn.solratra.show.dialog;

import android.view.View;

import cn.solratra.show.view.ExchangeDialog;

final class ExchangeDismissListener implements View.OnClickListener {
    private final ExchangeDialog dialog;

    ExchangeDismissListener(ExchangeDialog exchangeDialog) {
        dialog = exchangeDialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
