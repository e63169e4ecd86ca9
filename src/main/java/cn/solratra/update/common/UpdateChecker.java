/*
 * Runs the update check on a worker thread and reacts on the main thread. checkUpdate stores the
 * application context in the shared UpdateConfig, reloads the server address, creates the
 * main-looper handler and starts VersionCheckThread, which posts one result message back.
 * handleMessage then shows the offer dialog, a toast or nothing. Choosing update calls onClick,
 * which shows a 0–100 progress dialog and starts UpdateDownloadThread, whose progress, done and
 * failed messages also arrive here. handler, offer and progressDialog are shared fields, so the
 * download steps rely on an offer having been shown first.
 */
package cn.solratra.update.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

/**
 * 检查更新：向更新服务器询问最新版本，比已安装的新时提示下载，下载时显示进度，下载完成后打开安装界面.
 * auto 为 true 是进入主界面时的自动检查：每次运行只查一次，没有新版本或检查失败时不提示；
 * 手动检查（false）每次都查，并告诉用户结果.
 */
public final class UpdateChecker implements Handler.Callback, DialogInterface.OnClickListener {

    /**
     * Message codes posted to handler by the two worker threads. msg.obj is the VersionCheckThread
     * for the first three codes and the APK File for MSG_DOWNLOADED, and arg1 carries the percent
     * for MSG_PROGRESS.
     */
    static final int MSG_NEW_VERSION = 1;
    static final int MSG_NO_UPDATE = 2;
    static final int MSG_CHECK_FAILED = 3;
    static final int MSG_PROGRESS = 4;
    static final int MSG_DOWNLOADED = 5;
    static final int MSG_DOWNLOAD_FAILED = 6;

    private static UpdateChecker instance;

    /**
     * 本次运行是否已经自动检查过.
     */
    private boolean autoChecked;

    /**
     * Replaced on each checkUpdate; worker threads read this field when they send, so they post to
     * whichever handler is current then.
     */
    Handler handler;

    /**
     * 提示中的新版本.
     */
    private VersionCheckThread offer;

    private ProgressDialog progressDialog;

    public static synchronized UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    public void checkUpdate(Context context, boolean auto) {
        // The flag is set before the check starts, so an automatic check that fails is not retried
        // while this instance lives.
        if (auto) {
            if (autoChecked) {
                return;
            }
            autoChecked = true;
        }
        UpdateConfig config = AppContext.getConfig();
        // The application context is what gets stored, while the caller's own context goes to the
        // thread for dialogs and toasts.
        config.setContext(context.getApplicationContext());
        config.init();
        handler = new Handler(Looper.getMainLooper(), this);
        new VersionCheckThread(this, context, auto).start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_NEW_VERSION:
                // Remembered so the positive button and the later download messages use this
                // check's context and APK address.
                offer = (VersionCheckThread) msg.obj;
                new AlertDialog.Builder(offer.context)
                        .setTitle("发现新版本")
                        .setMessage("最新版本：" + offer.versionName + "，是否下载更新？")
                        .setPositiveButton("立即更新", this)
                        .setNegativeButton("以后再说", null)
                        .show();
                break;
            case MSG_NO_UPDATE:
                if (!((VersionCheckThread) msg.obj).auto) {
                    Toast.makeText(((VersionCheckThread) msg.obj).context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_CHECK_FAILED:
                if (!((VersionCheckThread) msg.obj).auto) {
                    Toast.makeText(((VersionCheckThread) msg.obj).context, "检查更新失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_PROGRESS:
                // The percent goes straight to setProgress because the dialog's max is 100.
                progressDialog.setProgress(msg.arg1);
                break;
            case MSG_DOWNLOADED:
                progressDialog.dismiss();
                // 打开系统的安装界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile((File) msg.obj), "application/vnd.android.package-archive");
                // NEW_TASK lets the install screen start even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                offer.context.startActivity(intent);
                break;
            case MSG_DOWNLOAD_FAILED:
                progressDialog.dismiss();
                Toast.makeText(offer.context, "下载失败", Toast.LENGTH_SHORT).show();
                break;
        }
        // Every message is reported as handled, including unknown codes.
        return true;
    }

    /**
     * 点了“立即更新”：显示进度并开始下载.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        progressDialog = new ProgressDialog(offer.context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new UpdateDownloadThread(this, offer.context, offer.apkUrl).start();
    }
}
