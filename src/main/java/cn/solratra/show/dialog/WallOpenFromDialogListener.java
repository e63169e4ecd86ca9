/*
 * Opens WallActivity from a WallDialog, passing the wallInfo and needScore extras, then dismisses
 * the dialog.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.model.WallInfo;
import cn.solratra.show.view.WallDialog;

final class WallOpenFromDialogListener implements View.OnClickListener {
    private final Context context;
    private final WallInfo wallInfo;
    private final int needScore;
    private final WallDialog dialog;

    WallOpenFromDialogListener(final Context context,
            final WallInfo wallInfo, final int needScore, final WallDialog dialog) {
        this.context = context;
        this.wallInfo = wallInfo;
        this.needScore = needScore;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(context, WallActivity.class);
        // WallInfo goes through Intent.putExtra, so it must be Parcelable or Serializable for a
        // matching overload to exist.
        intent.putExtra("wallInfo", wallInfo);
        intent.putExtra("needScore", needScore);
        context.startActivity(intent);
        // The dialog closes only after startActivity has been called.
        dialog.dismiss();
    }

}
