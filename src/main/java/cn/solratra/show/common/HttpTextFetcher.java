/*
 * Fetches a URL's body as a string. fetchText picks a route by NetworkUtils.getNetworkType: types
 * 2 and 4 go through doGetViaCmwap, which uses Apache HttpClient with a fixed gateway proxy and
 * splits the URL into host and path itself. All other types use HttpURLConnection with
 * ProxyHelper's proxy, if any, and readStream. Both routes use timeoutMs for connect and read, and
 * rethrow caught errors as new exceptions without the original message, so callers only see the
 * type.
 */
package cn.solratra.show.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.net.ProxyHelper;
import cn.solratra.base.util.Logger;
import cn.solratra.base.util.StringUtils;
import cn.solratra.show.util.NetworkUtils;

/**
 * 用于网络请求（网络文本文件读取）工具类
 * 
 */
public final class HttpTextFetcher {

	/**
	 * Shared by both routes as connect and read timeout; static and non-final, so a change affects
	 * all later requests.
	 */
	static private int timeoutMs = 8000; // 超时时间
	private static final String TAG = "BaseLib";

	/**
	 * 读取字节流
	 * @param is InputStream
	 * @return 字符串形式的地址内容
	 */
	private static String readStream(InputStream is) throws IOException {
		// InputStreamReader without a charset decodes with the platform default, whatever the
		// server declares.
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringBuilder buffer = new StringBuilder();
		char[] chars = new char[1024];
		int count;
		try {
			// Reads in 1024-char chunks until end of stream; the stream is closed in finally even
			// on error, and the read error is rethrown.
			while ((count = in.read(chars)) != -1) {
				buffer.append(chars, 0, count);
			}
		} catch (IOException e) {
			Logger.error(TAG, "Exception: " + e.toString());
			throw e;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.error(TAG, "Exception: " + e.toString());
			}
		}
		return buffer.toString();
	}

	/**
	 * CMWAP方式网络访问的GET方法
	 * @param path 请求地址
	 * @return 请求结果
	 * @throws IOException
	 */
	private static String doGetViaCmwap(String path) throws IOException {

		Logger.debug(TAG, "do get by CMWAP......");

		HttpClient httpClient = null;
		HttpGet get = null;
		HttpResponse response = null;
		HttpEntity entity = null;

		String respData = "";
		try {
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					timeoutMs);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutMs);

			httpClient = new DefaultHttpClient(httpParameters);

			// CMWAP网关代理
			HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");

			String domain = ""; //域名
			String pathrest = ""; //地址
			int lenpos = path.indexOf("http://");
			if (lenpos >= 0) {
				String pathtmp = path.substring(lenpos + 7);
				lenpos = pathtmp.indexOf("/");
				if (lenpos > 0) {
					domain = pathtmp.substring(0, lenpos);
					pathrest = pathtmp.substring(lenpos);
				} else {
					domain = pathtmp;
					pathrest = "/";
				}
			}
			Logger.debug(TAG, "domain:" + domain + " / path:" + pathrest);
			HttpHost target = new HttpHost(domain, 80, "http");

			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);

			get = new HttpGet(pathrest);

			// Executing with an explicit target host lets the relative path be resolved against
			// domain while the gateway is used as proxy.
			response = httpClient.execute(target, get);
			entity = response.getEntity();

			respData = EntityUtils.toString(entity);
			Logger.debug(TAG, respData);
		} catch (SocketTimeoutException e) {
			// Timeouts are rethrown as a bare SocketTimeoutException and other IO errors as a bare
			// IOException; the connection manager is shut down either way.
			throw new SocketTimeoutException();
		} catch (IOException e) {
			Logger.error(TAG, "doGetByCMWAP Exception: " + e.toString());
			throw new IOException();
		} finally {
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}

		return respData;
	}

	/**
	 * 网络文件读取通用方法
	 * @param url 文件地址
	 * @param ctx 上下文
	 * @return 字符串形式的文件内容
	 * @throws IOException
	 */
	public static String fetchText(String url, BaseApplication ctx) throws IOException {

		HttpURLConnection httpConn = null;
		InputStream in = null;
		String respData = "";

		// A null or empty url, or a null ctx, fails with IllegalArgumentException before any
		// network work.
		if (StringUtils.isEmpty(url) || ctx == null) {
			throw new IllegalArgumentException();
		}
		/** 按网络类型选择访问方式 */
		int networkTyp = NetworkUtils.getNetworkType(ctx); //获取网络类型
		if (networkTyp == 2
				|| networkTyp == 4) {
			respData = doGetViaCmwap(url); //cmwap情况
		} else {
			//获取代理信息
			Proxy proxy = ProxyHelper.getProxy(ctx);
			try {
				URL u = new URL(url);

				if (proxy != null) {
					Logger.debug(TAG, "HttpManager.doGet() -> use proxy");
					httpConn = (HttpURLConnection) u.openConnection(proxy); // connect by proxy
				} else {
					httpConn = (HttpURLConnection) u.openConnection(); // default connect
				}
				httpConn.setConnectTimeout(timeoutMs); // set connect timeout.
				httpConn.setReadTimeout(timeoutMs); // set read timeout.
				httpConn.setRequestMethod("GET"); // set get

				httpConn.connect(); // connect now....
				
				in = httpConn.getInputStream();
				respData = readStream(in); // read stream, to string .
			} catch (SocketTimeoutException e) {
				Logger.error(TAG, "Exception   StringGetBacker: " + e.toString());
				throw new SocketTimeoutException();
			} catch (UnknownHostException e) {
				// An unknown host is reported as SocketTimeoutException, so callers handle it like
				// a timeout.
				throw new SocketTimeoutException();
			} catch (IOException e) {
				Logger.error(TAG, "Exception   StringGetBacker: " + e.toString());
				throw new IOException();
			} finally {
				// Close and disconnect errors are ignored so they cannot replace an exception
				// already being thrown.
				try {
					if (in != null) in.close();
					if (httpConn != null) httpConn.disconnect();
				} catch (Exception ignore) {}
			}
		}
		return respData;
	}
}
