/*
 * Downloads the APK on its own thread into the app's external files directory and posts exactly
 * one outcome to UpdateChecker's handler. That outcome is MSG_DOWNLOADED with the expected File,
 * or MSG_DOWNLOAD_FAILED after a false result or any exception. Progress callbacks arrive through
 * onProgress.
 */
package cn.solratra.update.common;

import android.content.Context;

import java.io.File;

import cn.solratra.base.util.Logger;
import cn.solratra.show.common.DownloadCallback;
import cn.solratra.show.common.FileDownloader;

/**
 * 用 FileDownloader（其下载线程是 FileDownloadThread）把新版本的APK下载到应用的外部文件目录，
 * 进度按百分比报给 UpdateChecker.
 */
final class UpdateDownloadThread extends Thread implements DownloadCallback {
    private final UpdateChecker checker;
    private final Context context;
    private final String apkUrl;
    /**
     * Set in run before download starts, so onProgress can read the content length.
     */
    private FileDownloader downloader;

    UpdateDownloadThread(UpdateChecker checker, Context context, String apkUrl) {
        super();
        this.checker = checker;
        this.context = context;
        this.apkUrl = apkUrl;
    }

    @Override
    public void run() {
        try {
            File dir = context.getExternalFilesDir(null);
            downloader = new FileDownloader(context, apkUrl, dir);
            // FileDownloader 以地址最后一段（去掉 ? 之后）作文件名
            String name = apkUrl.substring(apkUrl.lastIndexOf('/') + 1);
            if (name.indexOf('?') != -1) {
                name = name.substring(0, name.indexOf('?'));
            }
            if (downloader.download(this)) {
                checker.handler.obtainMessage(UpdateChecker.MSG_DOWNLOADED, new File(dir, name)).sendToTarget();
                return;
            }
        } catch (Exception e) {
            Logger.error("UpdateChecker", "download failed: " + e);
        }
        checker.handler.sendEmptyMessage(UpdateChecker.MSG_DOWNLOAD_FAILED);
    }

    @Override
    public void onProgress(int downloaded) {
        checker.handler.obtainMessage(UpdateChecker.MSG_PROGRESS,
                (int) (downloaded * 100L / downloader.getContentLength()), 0).sendToTarget();
    }

    @Override
    public void onComplete() {
    }
}
