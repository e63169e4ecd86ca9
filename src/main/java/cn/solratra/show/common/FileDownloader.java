/*
 * Downloads one URL into a file by writing a temporary ".tmp" file that FileDownloadThread workers
 * fill block by block. Each block's progress is kept in DownloadLogDb under the URL, so an
 * interrupted download can resume. The constructor probes the server for the size and file name
 * and loads any saved progress. download() then starts a worker for each unfinished block, polls
 * the workers, restarts failed ones and renames the file once all finish. addDownloaded and
 * putProgress update the running total and the block map that onProgress and saveProgress read,
 * and stop() sets the flag the polling loop checks.
 */
package cn.solratra.show.common;

import android.content.Context;
import android.os.Build;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.util.Logger;
import cn.solratra.base.util.StringUtils;
import cn.solratra.base.net.ProxyHelper;
import cn.solratra.show.util.NetworkUtils;
import cn.solratra.update.download.FileDownloadThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 多线程分段下载
 */
public final class FileDownloader {
	private String url;
	private Context context;
	/**
	 * 已下载的长度 默认为0
	 */
	private int downloadedBytes = 0;
	/**
	 * 文件长度
	 */
	private int contentLength = 0;
	/**
	 * 当前下载线程
	 */
	private FileDownloadThread[] threads;
	/**
	 * 记录每个线程下载的长度
	 */
	private Map progressMap = new ConcurrentHashMap();
	/**
	 * 如果遇到连接异常，重新连接次数
	 */
	private int[] retryCounts;
	/**
	 * 下载文件名
	 */
	private String fileName;
	/**
	 * 标记是否停止下载
	 */
	private boolean stopped;
	/**
	 * 数据库
	 */
	private DownloadLogDb cache;
	/**
	 * 文件
	 */
	private File targetFile;
	/**
	 * Milliseconds download() sleeps between checks of the workers; the constructor sets it to
	 * 900.
	 */
	private int pollInterval;
	/**
	 * Bytes per block: contentLength divided by the number of worker slots, rounded up. A block
	 * whose saved progress has reached this value gets no worker.
	 */
	private int blockSize;

	// ===========================================================

	public FileDownloader(final Context context, final String url, final File fileSaveDir) throws IOException {
		// An empty name makes the private constructor take the name from the URL or the response
		// headers, instead of building it from a given name.
		this(context, url, fileSaveDir, "");
	}

	/**
	 * Opens a probe connection, picks the file name, reads the length from a 200 response and
	 * restores saved block progress. A 408 becomes SocketTimeoutException and any other status a
	 * plain IOException; the connection is disconnected before either is thrown.
	 */
	private FileDownloader(final Context context, final String url, final File fileSaveDir, String fileName) throws IOException {
		this.context = context;
		this.url = url;
		this.pollInterval = 900;
		this.cache = new DownloadLogDb(context);
		Logger.info("FileDownloader", "down url :" + this.url);
		URL realUrl = new URL(this.url);
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		// One worker slot and one retry counter, so the whole file is downloaded as a single
		// block.
		this.threads = new FileDownloadThread[1];
		this.retryCounts = new int[1];
		HttpURLConnection httpConnection = null;

		// 需经代理网关访问
		if (NetworkUtils.getNetworkType((BaseApplication) context.getApplicationContext()) == 2) {
			String host = "";
			String file = "";
			String httpTag = "http://";
			int pos = url.indexOf(httpTag);
			if (pos >= 0) {
				String allPath = url.substring(pos + httpTag.length());
				int pos2 = allPath.indexOf("/");
				if (pos2 > 0) {
					host = allPath.substring(0, pos2);
					file = allPath.substring(pos2);
				} else {
					host = allPath;
					file = "/";
				}
			}
			URL httpUrl = new URL("http://10.0.0.172" + file);
			URLConnection urlConnection = httpUrl.openConnection();
			urlConnection.setRequestProperty("X-Online-Host", host);
			httpConnection = (HttpURLConnection) urlConnection;
		} else {
			httpConnection = (HttpURLConnection) realUrl.openConnection();
		}
		// 8 s to connect and 16 s per read; a timeout during connect() throws out of the
		// constructor.
		httpConnection.setConnectTimeout(8 * 1000);
		httpConnection.setReadTimeout(16 * 1000);
		httpConnection
				.setRequestProperty("Accept",
						"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
		httpConnection.setRequestProperty("Accept-Language", "zh-CN");
		httpConnection.setRequestProperty("Referer", url);
		httpConnection.setRequestProperty("Charset", "UTF-8");
		httpConnection
				.setRequestProperty("User-Agent",
						"Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		httpConnection.setRequestProperty("Connection", "Keep-Alive");
		httpConnection.connect();
		// With a given name, only the extension is taken from the URL reached after redirects and
		// is appended to that name. For example, "game" with a final URL ending "v2.apk?t=1" gives
		// "game.apk".
		if (StringUtils.isEmpty(fileName)) {
			this.fileName = resolveFileName(httpConnection);
		} else {
			String resolvedUrl = resolveRedirectUrl((BaseApplication) context.getApplicationContext(), url);
			String name = resolvedUrl.substring(resolvedUrl.lastIndexOf('/') + 1);
			int tix = name.indexOf('?');
			if (tix != -1) {
				name = name.substring(0, tix);
			}
			this.fileName = name;
			String postfix = name.substring(name.lastIndexOf("."));
			this.fileName = fileName + postfix;
		}
		Logger.info("download", "responsecode   : " + httpConnection.getResponseCode());
		// Only a 200 response is accepted; a missing or non-positive Content-Length fails with
		// RuntimeException before any file is created.
		if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
			this.contentLength = httpConnection.getContentLength();
			httpConnection.disconnect();
			if (this.contentLength <= 0) {
				throw new RuntimeException("Unkown file size ");
			}
			this.targetFile = new File(fileSaveDir, this.fileName);
			// Saved progress for this URL is copied in; its keys are block ids starting at 1.
			Map logdata = cache.loadThreadProgress(this.url);
			if (logdata.size() > 0) {
				Set entrys = logdata.entrySet();
				for (Iterator iterator = entrys.iterator(); iterator.hasNext();) {
					Entry entry = (Entry) iterator.next();
					this.progressMap.put(entry.getKey(), entry.getValue());
				}
			}
			// Ceiling division: 1001 bytes over two slots would give 501; with the single slot
			// here it equals contentLength.
			this.blockSize = (contentLength % threads.length) == 0 ? contentLength / threads.length
					: contentLength / threads.length + 1;
			// Saved progress is summed into downloadedBytes only when there is exactly one entry
			// per block; otherwise download() resets every block to 0.
			if (this.progressMap.size() == threads.length) {
				for (int i = 0; i < threads.length; i++) {
					this.downloadedBytes += (Integer) progressMap.get(i + 1);
				}
				Logger.info("FileDownloader", "已经下载的长度" + this.downloadedBytes);
			}
		} else if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			Logger.info("FileDownloader", "server no response ");
			httpConnection.disconnect();
			throw new SocketTimeoutException("server no response ");
		} else {
			httpConnection.disconnect();
			throw new IOException();
		}
	}

	public FileDownloader(final Context context, final String url, final File fileSaveDir, String fileName, byte reserved) throws IOException {
		this(context, url, fileSaveDir, fileName);
	}
	
	/**
	 * Connects through the proxy from ProxyHelper when there is one, and returns the URL the
	 * connection ended at after getResponseCode. That URL differs from the input when redirects
	 * were followed. Returns null if anything throws.
	 */
	private static String resolveRedirectUrl(BaseApplication context, String urlstr) {
		String realUrl = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlstr);
			Proxy proxy = ProxyHelper.getProxy(context);
			if (proxy != null) {
				conn = (HttpURLConnection) url.openConnection(proxy);
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			// Above API level 13, the connection is asked to close instead of being kept alive.
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				conn.setRequestProperty("Connection", "close");
			}
			conn.connect();
			conn.getResponseCode();
			realUrl = conn.getURL().toString();
			Logger.error("test", "realurl = " + realUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return realUrl;
	}

	/**
	 * 获取文件名
	 */
	private String resolveFileName(HttpURLConnection conn) {
		String filename = this.url.substring(this.url.lastIndexOf('/') + 1);
		int tix = filename.indexOf('?');
		if (tix != -1) {
			filename = filename.substring(0, tix);
		}
		if (filename == null || "".equals(filename.trim())) {// 如果获取不到文件名称
			// Walks the headers by index until getHeaderField returns null, looking for
			// Content-Disposition. For example, attachment; filename="App.APK" yields "app.apk".
			// If no header gives a usable name, a random UUID plus ".tmp" is used.
			for (int i = 0;; i++) {
				String mine = conn.getHeaderField(i);
				if (mine == null)
					break;
				if ("content-disposition".equalsIgnoreCase(conn.getHeaderFieldKey(i))) {
					// The header value is lower-cased first, so the returned name is lower case.
					// Quotes and any parameters after the name are dropped, any directory part is
					// cut off, and empty, "." and ".." names are rejected.
					Matcher m = Pattern.compile(".*filename=\"?([^\";]*)").matcher(mine.toLowerCase());
					if (m.find()) {
						String name = m.group(1);
						name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
						if (!"".equals(name.trim()) && !".".equals(name.trim()) && !"..".equals(name.trim()))
							return name;
					}
				}
			}
			filename = UUID.randomUUID() + ".tmp";// 默认取一个文件名字
		}
		return filename;
	}

	/**
	 * 停止下载
	 */
	public final void stop() {
		// Sets the flag the polling loop in download() checks, so the loop ends after its current
		// sleep and the method returns false. The block map is then written to the database so a
		// later instance can resume.
		Logger.info("FileDownloader", "Filedownloader  ===============================    exit");
		this.stopped = true;
		saveProgress();
	}

	/**
	 * Synchronized so that concurrent callers do not lose increments to the running total that
	 * onProgress reports.
	 */
	public final synchronized void addDownloaded(int downloaded) {
		this.downloadedBytes += downloaded;
	}

	/**
	 * Records a block's byte count under its 1-based id; the retry path in download() and
	 * saveProgress read these values.
	 */
	public final void putProgress(int blockId, int progress) {
		this.progressMap.put(blockId, progress);
	}

	/**
	 * Sizes the .tmp file to contentLength, starts a worker for each block still short of
	 * blockSize, then polls every pollInterval ms. Returns true only after every worker finishes,
	 * the file is renamed and the saved progress is deleted. stop(), a seventh restart of any
	 * block or any exception returns false.
	 */
	public final boolean download(DownloadCallback callback) {
		try {
			RandomAccessFile randOut = new RandomAccessFile(new File(targetFile + ".tmp"), "rw");
			if (this.contentLength > 0) {
				randOut.setLength(this.contentLength);
			}
			randOut.close();
			URL url = new URL(this.url);
			// Without exactly one saved entry per block, every block starts from 0.
			if (this.progressMap.size() != threads.length) {
				progressMap.clear();
				for (int i = 0; i < threads.length; i++) {
					progressMap.put(i + 1, 0);
				}
			}
			// 启动多个线程进行下载
			for (int i = 0; i < this.threads.length; i++) {
				if ((Integer) this.progressMap.get(i + 1) < blockSize && downloadedBytes < contentLength) {
					this.threads[i] = new FileDownloadThread(this, url, targetFile, blockSize, (Integer) this.progressMap.get(i + 1), i + 1);
					this.threads[i].setPriority(Thread.MAX_PRIORITY);
					this.threads[i].start();
				} else {
					this.threads[i] = null;
				}
			}
			// The stored rows for this URL are replaced with the current map before polling
			// begins.
			this.cache.deleteThreadProgress(this.url);
			this.cache.insertThreadProgress(this.url, progressMap);
			boolean notFinished = true;// 下载未完成
			while (notFinished && !stopped) {// 循环判断所有线程是否完成下载
				Thread.sleep(pollInterval);
				notFinished = false;// 假定全部线程下载完成
				for (int i = 0; i < threads.length; i++) {
					if (this.threads[i] != null && !threads[i].isFinished()) {// 如果发现线程未完成下载
						notFinished = true;// 设置标志为下载没有完成
						// A position of -1 marks a failed worker; a new worker replaces it and
						// resumes from the block's recorded progress.
						if (this.threads[i].getPosition() == -1) {// 如果下载失败,重新启动线程下载
							this.retryCounts[i] = this.retryCounts[i] + 1;
							this.threads[i] = new FileDownloadThread(this, url, targetFile, blockSize, (Integer) this.progressMap.get(i + 1), i + 1);
							this.threads[i].setPriority(7);
							this.threads[i].start();
						}
						// The check runs after the restart, so the seventh restart of a block ends
						// the download with false.
						if (this.retryCounts[i] > 6)
							return false;
					}
				}
				if (callback != null) {
					callback.onProgress(this.downloadedBytes);
				}
			}
			// notFinished can still be true here only when stop() ended the loop.
			if (notFinished == false) {
				// targetFile already has fileName inside its parent directory, so this rename
				// turns the .tmp file into targetFile.
				new File(targetFile + ".tmp").renameTo(new File(targetFile.getParent(), fileName));
				cache.deleteThreadProgress(this.url);
				if (callback != null) {
					callback.onComplete();
				}
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.error("FileDownloader", e.toString() + "downloadUrl:" + url);
		}
		return false;
	}

	public final int getContentLength() {
		return this.contentLength;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isStopped() {
		return stopped;
	}

	/**
	 * Synchronized on this object, like addDownloaded; writes the current block map under the URL.
	 */
	public final synchronized void saveProgress() {
		cache.updateThreadProgress(url, progressMap);
	}
	
	public final Context getContext() {
		return context;
	}

}
