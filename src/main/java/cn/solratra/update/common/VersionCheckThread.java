/*
 * Fetches the server's version JSON on a worker thread and posts itself to UpdateChecker's
 * handler, which then reads its context, auto flag, versionName and apkUrl.
 */
package cn.solratra.update.common;

import android.content.Context;

import org.json.JSONObject;

import cn.solratra.base.util.Logger;
import cn.solratra.update.download.HttpManager;

/**
 * 向更新服务器询问最新版本（地址 + "version"），服务器答
 * {"versionCode":2,"versionName":"1.1","url":"http://.../app.apk"}，与已安装的 versionCode 比较.
 */
final class VersionCheckThread extends Thread {
    private final UpdateChecker checker;
    final Context context;
    final boolean auto;
    /**
     * Filled from the response before the comparison, so they may be set even when the check
     * reports failure.
     */
    String versionName;
    String apkUrl;

    VersionCheckThread(UpdateChecker checker, Context context, boolean auto) {
        super();
        this.checker = checker;
        this.context = context;
        this.auto = auto;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void run() {
        UpdateConfig config = AppContext.getConfig();
        // Stays MSG_CHECK_FAILED if anything below throws, such as the network call, a missing
        // JSON key or the package lookup.
        int what = UpdateChecker.MSG_CHECK_FAILED;
        try {
            JSONObject json = new JSONObject(HttpManager.doGet(config.getServerUrl() + "version", config));
            versionName = json.getString("versionName");
            apkUrl = json.getString("url");
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            // The test is strictly greater: server 2 over installed 1 offers an update, while
            // equal codes report none.
            what = json.getInt("versionCode") > installed ? UpdateChecker.MSG_NEW_VERSION : UpdateChecker.MSG_NO_UPDATE;
        } catch (Exception e) {
            Logger.error("UpdateChecker", "check update failed: " + e);
        }
        checker.handler.obtainMessage(what, this).sendToTarget();
    }
}
