/*
 * Performs an HTTP GET and returns the response body as a string. doGet rejects a blank URL or
 * null configs, then picks a route from NetworkUtil: network types 2 and 4 go through
 * doGetByCmwap, which uses Apache HttpClient with a fixed gateway proxy, and every other type uses
 * HttpURLConnection, with a proxy when NetworkUtil supplies one, and readStream to collect the
 * body. Both routes share the 8-second timeoutMillis for connecting and reading, and both rethrow
 * failures as fresh exceptions without the original message or cause.
 */
package cn.solratra.update.download;

import cn.solratra.update.common.ConnectionConfig;
import cn.solratra.base.util.Logger;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpManager {
    /**
     * Applied to both the connect timeout and the read (socket) timeout on both routes.
     */
    private static int timeoutMillis = 8 * 1000;

    /**
     * 读取输入流到字符串.
     *
     * @param in the in
     * @return the string
     */
    private static String readStream(InputStream in) throws IOException {
        // Decodes with the platform default charset, line terminators kept.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        char[] chars = new char[1024];
        int count;
        StringBuilder stringBuilder = new StringBuilder();
        // A read failure is logged and thrown, so no partial text is returned.
        try {
            while ((count = bufferedReader.read(chars)) != -1) {
                stringBuilder.append(chars, 0, count);
            }
        } catch (IOException e) {
            Logger.error("BaseLib", "Exception: " + e.toString());
            throw e;
        } finally {
            // The caller's stream is closed here whether reading succeeded or not; a close failure
            // is logged but replaces neither the result nor the read exception.
            try {
                in.close();
            } catch (IOException e) {
                Logger.error("BaseLib", "Exception: " + e.toString());
            }
        }
        return stringBuilder.toString();
    }


    /**
     * 通过CMWAP代理以get方式请求网络.
     *
     * @param url 请求地址
     * @return 返回接口数据
     * @throws SocketTimeoutException socket超时异常
     * @throws IOException            http请求异常
     */
    private static String doGetByCmwap(String url) throws SocketTimeoutException, IOException {

        Logger.debug("BaseLib", "do get by CMWAP......");
        HttpClient transport = null;
        try {

            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutMillis);
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutMillis);
            transport = new DefaultHttpClient(httpParameters);
            String domain = "";
            String path = "";
            int i = url.indexOf("http://");
            if (i >= 0) {
                String temp = url.substring(i + 7);
                i = temp.indexOf("/");
                if (i > 0) {
                    domain = temp.substring(0, i);
                    path = temp.substring(i);
                } else {
                    domain = temp;
                    path = "/";
                }
            }
            Logger.debug("BaseLib", "domain:" + domain + " / path:" + path);

            // 设置CMWAP网关代理服务器
            HttpHost proxy = new HttpHost("10.0.0.172", 80, "http");
            // The target uses scheme http and port 80; the proxy is set as the client's default
            // route, so the request for path travels through it while naming this target.
            HttpHost target = new HttpHost(domain, 80, "http");
            transport.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
            HttpGet req = new HttpGet(path);
            HttpResponse response = transport.execute(target, req);
            HttpEntity entity = response.getEntity();
            String strResult = EntityUtils.toString(entity);
            Logger.debug("BaseLib", strResult);
            return strResult;
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (IOException e) {
            Logger.error("BaseLib", "doGetByCMWAP Exception: " + e.toString());
            throw new IOException();
        } finally {
            if (transport != null) {
                transport.getConnectionManager().shutdown();
            }
        }

    }


    /**
     * 以http方式请求网络.
     *
     * @param url     请求地址
     * @param configs 配置
     * @return 返回接口数据
     * @throws IOException http请求异常
     */
    public static String doGet(String url, ConnectionConfig configs) throws IOException {

        // Validation happens before any network work, so a blank or null URL, or null configs,
        // fails with IllegalArgumentException rather than an IO exception.
        if (StringUtil.isBlank(url) || configs == null) {
            throw new IllegalArgumentException();
        }

        // WAP接入方式时经网关代理请求
        if (NetworkUtil.getNetworkType(configs) == 2
                || NetworkUtil.getNetworkType(configs) == 4) {
            return doGetByCmwap(url);
        }

        Proxy proxy = NetworkUtil.getProxy(configs);
        HttpURLConnection con = null;
        InputStream in = null;
        try {
            URL serverUrl = new URL(url);
            if (proxy != null) {
                Logger.debug("BaseLib", "HttpManager.doGet() -> use proxy");
                con = (HttpURLConnection) serverUrl.openConnection(proxy);
            } else {
                con = (HttpURLConnection) serverUrl.openConnection();
            }

            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            con.setRequestMethod("GET");
            con.connect();
            in = con.getInputStream();
            return readStream(in);
        } catch (SocketTimeoutException ste) {
            Logger.debug("BaseLib", "Exception   StringGetBacker: " + ste.toString());
            throw new SocketTimeoutException();
        } catch (UnknownHostException uhe) {
            throw new SocketTimeoutException();
        } catch (IOException ie) {
            Logger.debug("BaseLib", "Exception   StringGetBacker: " + ie.toString());
            throw new IOException();
        }

        finally {
            // Closing and disconnecting run after every outcome and any exception they raise is
            // dropped, so the returned body or the rethrown exception stands.
            try {
                if (in != null) {
                    in.close();
                }
                if (con != null) {
                    con.disconnect();
                }
            } catch (Exception e) {
            }
        }

    }


}
