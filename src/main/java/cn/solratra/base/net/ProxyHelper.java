package cn.solratra.base.net;

import java.net.InetSocketAddress;
import java.net.Proxy;

import cn.solratra.base.BaseApplication;

/**
 * 当前网络的HTTP代理
 */
public final class ProxyHelper {

	/**
	 * Returns the HTTP proxy that the system set for the current network (the http.proxyHost and
	 * http.proxyPort properties), or null for a direct connection.
	 */
	@SuppressWarnings("deprecation")
	public static Proxy getProxy(BaseApplication ctx) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (host == null || port < 0) {
			return null;
		}
		return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
	}
}
