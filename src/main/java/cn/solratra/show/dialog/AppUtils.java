package cn.solratra.show.dialog;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.List;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.util.StringUtils;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdDownloadHelper;
import cn.solratra.show.common.AdLoader;

/**
 * 广告SDK工具类
 */
public final class AppUtils {

	/**
	 * System property that replaces the ad server's default address (its base URL, ending in "/").
	 */
	public static final String SERVER_PROPERTY = "show.server";

	private static final String DEFAULT_SERVER = "http://ads.example/ad/";

	/**
	 * Appends the app's parameters to the url. An empty url (nothing saved yet) means the config
	 * page of the default server.
	 */
	public static String buildUrl(Context ctx, String url) {
		if (StringUtils.isEmpty(url)) {
			url = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER) + "config.jsp";
		}
		BaseApplication app = (BaseApplication) ctx.getApplicationContext();
		return url + (url.indexOf('?') == -1 ? "?" : "&") + "appkey=" + app.getAppKey()
				+ "&cid=" + app.getCid() + "&sid=" + app.getSid() + "&imei=" + app.getImei();
	}

	/**
	 * 统计地址：带上广告类型和广告id
	 */
	public static String buildTongjiUrl(Context ctx, String url, int adType, int adId) {
		return buildUrl(ctx, url) + "&type=" + adType + "&id=" + adId;
	}

	/**
	 * 下载广告应用：已下载的直接安装，否则在通知栏显示进度下载，并发送点击统计
	 */
	public static void downloadApk(Context ctx, AdGroup group, AdItem item, Handler handler, File apkFile) {
		AdDownloadHelper.openOrDownloadAd(ctx, group, item, true);
	}

	/**
	 * 统计：广告的展示（type 1）或点击下载（type 2），在新线程中发往配置里的统计地址
	 */
	public static void sendTongji(Context ctx, int type, String adId) {
		new TongjiSendThread(ctx, PrefsStore.getString(ctx, "newLogUrl"), type, Integer.parseInt(adId)).start();
	}

	/**
	 * The SDK has no ads of its own, so the default group of a type is empty, and callers that
	 * find no ad in it open their target without one.
	 */
	public static AdGroup getDefaultGroup(Context ctx, int type) {
		AdGroup group = new AdGroup();
		group.setType(type);
		return group;
	}

	/**
	 * 修改广告的下载状态：本地广告列表中该id的广告，状态为 oldState 时改为 newState，并保存列表。
	 */
	public static void changeState(Context ctx, String adId, int oldState, int newState) {
		List<AdGroup> groups = AdLoader.getInstance().getPoolGroups();
		if (groups == null) {
			return;
		}
		for (AdGroup group : groups) {
			for (AdItem item : group.getItems()) {
				if (adId.equals(item.getId()) && item.getState() == oldState) {
					item.setState(newState);
				}
			}
		}
		AdLoader.getInstance().saveState();
	}
}
