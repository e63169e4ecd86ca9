/*
 * Opens a history entry when tapped. Only entries with file type 0 react, and a missing file shows
 * a toast. An .apk goes to the installer, and anything else goes to FileUtils.openFile.
 */
package cn.zenbetro.xd0uf.adapter;

import android.view.View;
import android.widget.Toast;

import cn.talrolor.model.FileTransfer;
import cn.jalvera.utils.FileUtils;

import java.io.File;

final class HistoryFileOpenListener implements View.OnClickListener {
    private TransferHistoryAdapter owner;
    private final FileTransfer item;

    HistoryFileOpenListener(TransferHistoryAdapter owner, FileTransfer item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
            if (item.getFileType() == 0) {
                File file = new File(item.getFilePath());
                if (!file.exists()) {
                    Toast.makeText(owner.context, "文件不存在",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The suffix test is case-sensitive, so app.APK is opened as an ordinary file.
                if (item.getFileName().endsWith(".apk")) {
                    FileUtils.installApk(owner.context, new File(item.getFilePath()));
                } else {
                    FileUtils.openFile(owner.context, new File(item.getFilePath()));
                }
            }
    }
}
