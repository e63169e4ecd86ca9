package cn.zenbetro.xd0uf.adapter;

import android.view.View;
import android.widget.Toast;

import cn.talrolor.model.FileTransfer;
import cn.jalvera.utils.FileUtils;

import java.io.File;

/**
 * Opens a transferred file on click. Only items with file type 0 react. Names ending in ".apk" go
 * to the installer and everything else goes to the generic opener.
 */
final class ApkInstallListener implements View.OnClickListener {
    private TransferListAdapter owner;
    private final FileTransfer item;
    ApkInstallListener(TransferListAdapter owner, FileTransfer item) {
        this.owner = owner;
        this.item = item;
    }
    @Override
    public final void onClick(View view) {
            if (item.getFileType() == 0) {
                File file = new File(item.getFilePath());
                // A missing file shows a toast and returns, so neither opener is handed a path
                // that does not exist.
                if (!file.exists()) {
                    Toast.makeText(owner.context, "文件不存在",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The match is case-sensitive, so "X.APK" is opened rather than installed.
                if (item.getFileName().endsWith(".apk")) {
                    FileUtils.installApk(owner.context, new File(item.getFilePath()));
                } else {
                    FileUtils.openFile(owner.context, new File(item.getFilePath()));
                }
            }
    }
}
