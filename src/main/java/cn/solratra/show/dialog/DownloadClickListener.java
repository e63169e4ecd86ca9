/*
 * Handles the download button of a popup ad dialog. Depending on the state, it installs a local
 * APK, reports a download already in progress, or starts a new download through
 * AppUtils.downloadApk. WallActivity.downloadingTasks is shared state keyed by item id.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import cn.jalvera.utils.FileUtils;
import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.view.PopupDialog;

import java.io.File;

/**
 * Installs from localFile when the app is local. Otherwise it starts a download, unless this
 * item's id is already in WallActivity.downloadingTasks.
 */
final class DownloadClickListener implements View.OnClickListener {
    private final boolean isLocal;
    private final Context context;
    private final File localFile;
    private final AdItem appInfo;
    private final AdGroup adGroup;
    private final Handler handler;
    /**
     * Destination handed to downloadApk; localFile is used only for the install branch.
     */
    private final File apkFile;
    private final PopupDialog dialog;

    DownloadClickListener(final boolean isLocal,
            final Context context, final File localFile,
            final AdItem appInfo, final AdGroup adGroup,
            final Handler handler, final File apkFile, final PopupDialog dialog) {
        this.isLocal = isLocal;
        this.context = context;
        this.localFile = localFile;
        this.appInfo = appInfo;
        this.adGroup = adGroup;
        this.handler = handler;
        this.apkFile = apkFile;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View v) {
        if (isLocal) {
            FileUtils.installApk(context, localFile);
        } else if (WallActivity.downloadingTasks.containsKey(appInfo.getId())) {
            Toast.makeText(context, "正在下载。。。", Toast.LENGTH_SHORT).show();
            // Returning here skips dismiss, so the dialog stays open while the existing download
            // continues.
            return;
        } else {
            Toast.makeText(context, "开始下载，请稍后。。。", Toast.LENGTH_SHORT).show();
            // This item's entry in downloadingTasks is checked above, so a second click during a
            // download goes to the in-progress branch, provided downloadApk records the task
            // there.
            AppUtils.downloadApk(context, adGroup, appInfo, handler, apkFile);
        }
        // Reached after an install or a new download, so the dialog closes in both cases.
        dialog.dismiss();
    }
}
