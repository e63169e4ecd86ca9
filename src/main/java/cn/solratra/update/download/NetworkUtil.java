package cn.solratra.update.download;

import android.content.Context;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.net.ProxyHelper;
import cn.solratra.show.util.NetworkUtils;
import cn.solratra.update.common.ConnectionConfig;

import java.net.Proxy;

/**
 * 当前网络的类型和HTTP代理, the same answers as the ad SDK's NetworkUtils and the base's ProxyHelper.
 */
public final class NetworkUtil {

    /**
     * 当前网络类型：0 无网络（或还没有 Context），1 WIFI，2 CMWAP，3 其他移动网络，
     * 4 其他WAP接入点（HttpManager 同样经网关请求）.
     */
    public static int getNetworkType(ConnectionConfig config) {
        Context context = config.getContext();
        return context == null ? 0 : NetworkUtils.getNetworkType((BaseApplication) context.getApplicationContext());
    }

    /**
     * 系统为当前网络设置的HTTP代理，没有时返回 null.
     */
    public static Proxy getProxy(ConnectionConfig config) {
        Context context = config.getContext();
        return ProxyHelper.getProxy(context == null ? null : (BaseApplication) context.getApplicationContext());
    }
}
