/*
 * Stand-in for the update SDK's update server, on loopback only. Given the newest version
 * (versionCode, versionName) and its APK file, it answers the version query
 * GET/POST <base>version with {"versionCode":..,"versionName":"..","url":"<base><apk name>"}
 * and serves the APK at that url, honouring a "Range: bytes=a-b" header with 206.
 * The app reaches it through the system property UpdateConfig.SERVER_PROPERTY set to the base URL.
 */
package cn.solratra.update.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves one app version over HTTP on a free loopback port: start first stops any server already
 * running, then a single handler holding the version data and the base URL answers /version with
 * JSON that gives the APK's address, sends the APK at that address (206 with Content-Range when a
 * "bytes=" range is asked for), answers 404 to any other path, and closes every exchange.
 */
public final class UpdateServer implements HttpHandler {

    private static HttpServer server;
    private static ExecutorService executor;

    private final int versionCode;
    private final String versionName;
    private final File apk;
    private final String base;

    private UpdateServer(int versionCode, String versionName, File apk, String base) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apk = apk;
        this.base = base;
    }

    /** Starts the server on a free loopback port and returns its base URL, ending in "/". */
    public static synchronized String start(int versionCode, String versionName, File apk) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", new UpdateServer(versionCode, versionName, apk, base));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/version")) {
                byte[] body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName
                        + "\",\"url\":\"" + base + apk.getName() + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else if (path.equals("/" + apk.getName())) {
                sendApk(exchange);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private void sendApk(HttpExchange exchange) throws IOException {
        long length = apk.length();
        long start = 0;
        long end = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            start = Long.parseLong(parts[0].trim());
            if (parts[1].trim().length() > 0) {
                end = Math.min(end, Long.parseLong(parts[1].trim()));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(range == null ? 200 : 206, end - start + 1);
        RandomAccessFile in = new RandomAccessFile(apk, "r");
        try {
            in.seek(start);
            byte[] buffer = new byte[8192];
            OutputStream out = exchange.getResponseBody();
            long left = end - start + 1;
            while (left > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        } finally {
            in.close();
        }
    }
}
