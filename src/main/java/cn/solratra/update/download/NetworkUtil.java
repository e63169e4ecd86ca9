package cn.solratra.update.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.solratra.update.common.ConnectionConfig;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * 当前网络的类型和HTTP代理.
 */
public final class NetworkUtil {

    /**
     * 当前网络类型：0 无网络（或还没有 Context），1 WIFI，2 CMWAP，3 其他移动网络，
     * 4 其他WAP接入点（如 uniwap、3gwap，HttpManager 同样经网关请求）.
     */
    @SuppressWarnings("deprecation")
    public static int getNetworkType(ConnectionConfig config) {
        Context context = config.getContext();
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        String apn = info.getExtraInfo() == null ? "" : info.getExtraInfo().toLowerCase();
        if (apn.startsWith("cmwap")) {
            return 2;
        }
        if (apn.contains("wap")) {
            return 4;
        }
        return 3;
    }

    /**
     * 系统为当前网络设置的HTTP代理，没有时返回 null.
     */
    @SuppressWarnings("deprecation")
    public static Proxy getProxy(ConnectionConfig config) {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (host == null || port < 0) {
            return null;
        }
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }
}
