package cn.solratra.update.common;

import android.content.Context;

/**
 * 联网配置：HttpManager 和 NetworkUtil 通过它拿到应用的 Context。
 */
public class ConnectionConfig {

    /**
     * 应用的 Context，由 UpdateChecker 在检查更新时、WebViewActivity 打开时设置.
     */
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
