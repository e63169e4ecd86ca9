/*
 * Opens WallActivity from an ExchangeDialog with the wallInfo and needScore extras, then dismisses
 * that dialog.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.model.WallInfo;
import cn.solratra.show.view.ExchangeDialog;

final class WallOpenListener implements View.OnClickListener {
    private final Context context;
    private final WallInfo wallInfo;
    private final int needScore;
    private final ExchangeDialog dialog;

    WallOpenListener(final Context context, final WallInfo wallInfo,
            final int needScore, final ExchangeDialog exchangeDialog) {
        this.context = context;
        this.wallInfo = wallInfo;
        this.needScore = needScore;
        dialog = exchangeDialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, WallActivity.class);
        // The extra keys match those in WallOpenFromDialogListener, so WallActivity receives the
        // same extras from either dialog.
        intent.putExtra("wallInfo", wallInfo);
        intent.putExtra("needScore", needScore);
        context.startActivity(intent);
        // Dismissal follows startActivity, so the exchange dialog stays up until the launch has
        // been requested.
        dialog.dismiss();
    }

}
