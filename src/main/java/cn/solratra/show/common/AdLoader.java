package cn.solratra.show.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.baidu.location.h;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.net.ProxyHelper;
import cn.solratra.base.util.Logger;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.dialog.DialogUtils;

/**
 * 广告管理：取配置和广告列表（ConfigLoadRunnable），预先下载广告图片（DownloadStarterThread），
 * 保存可用的广告列表，刷新横幅。
 */
public final class AdLoader {

	private static final String TAG = "AdLoader";
	/** 可用的广告组保存在此文件 */
	private static final String ADS_FILE = "show_ads";
	/** 待下载图片的广告组保存在此文件 */
	private static final String UPDATES_FILE = "show_updates";

	static AdLoader instance;

	Context context;
	volatile boolean ready;// 配置已取到
	volatile boolean stopped;// 已退出
	volatile boolean cancelled;// 取消预先下载
	final List<AdActionListener> listeners = new ArrayList<AdActionListener>();
	/** 可用的广告组，loadCache之前为null */
	List<AdGroup> adList;
	/** 服务器最新的广告组 */
	List<AdGroup> newList;
	/** 图片还没下载完的广告组 */
	List<AdGroup> updateList = new ArrayList<AdGroup>();
	boolean switchFlag;// 配置已取到
	Thread configThread;
	private boolean cacheLoaded;
	private List<AdGroup> wallGroups;

	public static synchronized AdLoader getInstance() {
		if (instance == null) {
			instance = new AdLoader();
		}
		return instance;
	}

	/**
	 * Registers the listener and starts loading the config and the ad list on a thread of its own.
	 */
	public void load(Context ctx, AdActionListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
		// 开始定位，定位结果由 BaiduLocationListener 保存
		h locationClient = new h(ctx.getApplicationContext());
		locationClient.start(new BaiduLocationListener(ctx.getApplicationContext(), locationClient));
		startLoading(ctx);
	}

	/**
	 * Starts the config thread, unless one is still running.
	 */
	void startLoading(Context ctx) {
		context = ctx.getApplicationContext();
		if (configThread != null && configThread.isAlive()) {
			return;
		}
		configThread = new Thread(new ConfigLoadRunnable(this, (BaseApplication) context));
		configThread.start();
	}

	/**
	 * The ad groups on hand, or null before the saved ones have been read.
	 */
	public List<AdGroup> getCachedGroups() {
		return adList;
	}

	/**
	 * Reads the ad groups saved by the last run; IOException when there are none.
	 */
	public List<AdGroup> loadGroups(Context ctx) throws IOException {
		return readGroups(new File(ctx.getApplicationContext().getFilesDir(), ADS_FILE));
	}

	/**
	 * 退出时释放：停止各线程，下次 getInstance 得到新的实例。
	 */
	public void clear() {
		stopped = true;
		cancelled = true;
		synchronized (AdLoader.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * 取消之前的预先下载
	 */
	public void cancelPrevious() {
		cancelled = true;
	}

	public List<AdGroup> getPoolGroups() {
		return adList;
	}

	/**
	 * Copies of the groups on hand, made at the last refresh.
	 */
	public List<AdGroup> getWallGroups() {
		return wallGroups;
	}

	public void notifyDataChanged() {
		refreshViews(this);
	}

	/**
	 * 保存可用的广告组
	 */
	public void saveState() {
		writeGroups(context, ADS_FILE, adList);
	}

	/**
	 * Reads the lists saved by the last run, once.
	 */
	static void loadCache(AdLoader m) {
		if (m.cacheLoaded) {
			return;
		}
		m.cacheLoaded = true;
		File dir = m.context.getFilesDir();
		try {
			m.adList = readGroups(new File(dir, ADS_FILE));
		} catch (IOException e) {
			m.adList = new ArrayList<AdGroup>();
		}
		try {
			m.updateList = readGroups(new File(dir, UPDATES_FILE));
		} catch (IOException e) {
		}
	}

	/**
	 * Puts each group of the server's list that is new, or has ads that the group on hand lacks,
	 * into updateList (replacing an older copy there), and tells whether updateList has any.
	 */
	static boolean hasUpdates(AdLoader m) {
		if (m.newList != null) {
			for (AdGroup group : m.newList) {
				int i = m.adList.indexOf(group);
				if (i == -1 || !m.adList.get(i).getItems().containsAll(group.getItems())) {
					int u = m.updateList.indexOf(group);
					if (u == -1) {
						m.updateList.add(group);
					} else {
						m.updateList.set(u, group);
					}
				}
			}
		}
		return m.updateList.size() != 0;
	}

	/**
	 * 配置已取到：开屏和退出广告从此读取这份配置
	 */
	static void notifyReady(AdLoader m) {
		m.ready = true;
		m.switchFlag = true;
		DialogUtils.config = ShowConfig.getInstance();
	}

	static void refreshViews(AdLoader m) {
		List<AdGroup> wall = new ArrayList<AdGroup>();
		if (m.adList != null) {
			for (AdGroup group : new ArrayList<AdGroup>(m.adList)) {
				wall.add(new AdGroup(group));
			}
		}
		m.wallGroups = wall;
		ShowManager.getInstance().refresh(m.adList);
	}

	static void startDownloads(AdLoader m) {
		m.cancelled = false;
		new DownloadStarterThread(m, false).start();
	}

	/**
	 * Downloads the pictures of the waiting groups of this model (all of them again when reload is
	 * set), then moves each group whose pictures are all there from updateList into adList.
	 */
	static void startDownload(AdLoader m, int model, boolean reload) {
		for (AdGroup group : new ArrayList<AdGroup>(m.updateList)) {
			if (group.getModel() != model || m.cancelled || m.stopped) {
				continue;
			}
			try {
				for (AdItem item : group.getItems()) {
					if (item.getLocalIcon() == null) {
						continue;
					}
					File file = new File(item.getLocalIcon());
					if (reload || !file.exists()) {
						download(m, item.getIcon(), file);
					}
				}
			} catch (IOException e) {
				Logger.error(TAG, "picture download failed: " + e);
				continue;
			}
			int i = m.adList.indexOf(group);
			if (i == -1) {
				m.adList.add(group);
			} else {
				m.adList.set(i, group);
			}
			m.updateList.remove(group);
		}
		saveAds(m);
		refreshViews(m);
	}

	/**
	 * 保存待下载的广告组
	 */
	static void saveAds(AdLoader m) {
		writeGroups(m.context, UPDATES_FILE, m.updateList);
	}

	/**
	 * 清空待下载的广告组
	 */
	static void clearAds(AdLoader m) {
		m.updateList.clear();
	}

	private static void download(AdLoader m, String address, File file) throws IOException {
		Proxy proxy = ProxyHelper.getProxy((BaseApplication) m.context);
		URL url = new URL(address);
		HttpURLConnection conn = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
		conn.setConnectTimeout(8000);
		conn.setReadTimeout(8000);
		file.getParentFile().mkdirs();
		File tmp = new File(file.getPath() + ".tmp");
		InputStream in = null;
		OutputStream out = null;
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + address);
			}
			in = conn.getInputStream();
			out = new FileOutputStream(tmp);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			throw new IOException("cannot save " + file);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<AdGroup> readGroups(File file) throws IOException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try {
			return (List<AdGroup>) in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e.toString());
		} finally {
			in.close();
		}
	}

	private static void writeGroups(Context ctx, String name, List<AdGroup> groups) {
		if (groups == null) {
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(ctx.getFilesDir(), name)));
			try {
				out.writeObject(new ArrayList<AdGroup>(groups));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error(TAG, "cannot save " + name + ": " + e);
		}
	}
}
