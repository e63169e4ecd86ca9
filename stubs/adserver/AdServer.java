/*
 * Stand-in for the ad network's server, which the ad SDK (cn.solratra.show) asks for its config,
 * its ad list, the ads' pictures and apps, and to which it sends its tracking requests. It serves
 * on the loopback address only, from what it is given:
 *   <base>config.jsp  the config (the addresses below and the ad switches), in ConfigParser's format
 *   <base>list.jsp    the ad list of the ads added, in ConfigParser's format
 *   <base>files/NAME  the files added (pictures, APKs), with byte ranges
 *   <base>log.jsp     tracking requests, kept in order (getLog)
 * The app reaches it through its saved "newSwitchUrl" (<base>config.jsp) or the system property
 * AppUtils.SERVER_PROPERTY set to <base>.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private HttpServer server;
	private ExecutorService executor;
	private String base;
	private int splashMode;
	private int adMode;
	private int popupMode;
	/** group id -> group (id, type, model, items) */
	private final Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	/** The ad switches the config gives: 1 turns the splash ad, the exit ad, the start popup on. */
	public synchronized void setModes(int splashMode, int adMode, int popupMode) {
		this.splashMode = splashMode;
		this.adMode = adMode;
		this.popupMode = popupMode;
	}

	/**
	 * Adds an ad to the group (made on first use with this type and model). Its picture and app are
	 * served under their file names; either may be null.
	 */
	public synchronized void addAd(String groupId, int type, int model, String adId, String title,
			String content, String packageName, File picture, File apk) {
		try {
			JSONObject group = groups.get(groupId);
			if (group == null) {
				group = new JSONObject().put("id", groupId).put("type", type).put("model", model)
						.put("items", new JSONArray());
				groups.put(groupId, group);
			}
			JSONObject item = new JSONObject().put("id", adId).put("title", title)
					.put("content", content).put("packageName", packageName);
			if (picture != null) {
				files.put(picture.getName(), picture);
				item.put("icon", "files/" + picture.getName());
			}
			if (apk != null) {
				files.put(apk.getName(), apk);
				item.put("url", "files/" + apk.getName());
			}
			group.getJSONArray("items").put(item);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Starts serving on 127.0.0.1 (port 0: a free one) and returns the base URL, ending in "/". */
	public synchronized String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ad/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad/";
		return base;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** The query strings of the tracking requests received so far. */
	public List<String> getLog() {
		return new ArrayList<String>(log);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/ad/".length());
		if (path.equals("config.jsp")) {
			send(exchange, config());
		} else if (path.equals("list.jsp")) {
			send(exchange, list());
		} else if (path.equals("log.jsp")) {
			log.add(exchange.getRequestURI().getRawQuery());
			send(exchange, "ok");
		} else if (path.startsWith("files/") && fileFor(path.substring(6)) != null) {
			sendFile(exchange, fileFor(path.substring(6)));
		} else {
			exchange.sendResponseHeaders(404, -1);
		}
	}

	private synchronized File fileFor(String name) {
		return files.get(name);
	}

	private synchronized String config() {
		try {
			return new JSONObject().put("contentUrl", base + "list.jsp")
					.put("icongroupUrl", base + "icongroup.jsp").put("jumpUrl", base + "jump.jsp")
					.put("logUrl", base + "log.jsp").put("switchUrl", base + "config.jsp")
					.put("splashMode", splashMode).put("adMode", adMode).put("popupMode", popupMode)
					.toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The groups, with each file named by its full address. */
	private synchronized String list() {
		try {
			JSONArray list = new JSONArray();
			for (JSONObject group : groups.values()) {
				JSONObject copy = new JSONObject(group.toString());
				JSONArray items = copy.getJSONArray("items");
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					for (String key : new String[] { "icon", "url" }) {
						if (item.has(key)) {
							item.put(key, base + item.getString(key));
						}
					}
				}
				list.put(copy);
			}
			return new JSONObject().put("groups", list).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void send(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Sends the file, or the byte range that a Range header asks for (206). */
	private static void sendFile(HttpExchange exchange, File file) throws IOException {
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range);
		if (m != null && m.matches()) {
			from = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) {
				to = Math.min(to, Long.parseLong(m.group(2)));
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, to >= from ? to - from + 1 : -1);
		OutputStream out = exchange.getResponseBody();
		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			in.seek(from);
			byte[] buffer = new byte[8192];
			for (long left = to - from + 1; left > 0;) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
				if (n == -1) {
					break;
				}
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
