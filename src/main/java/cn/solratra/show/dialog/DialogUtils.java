package cn.solratra.show.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.model.WallInfo;
import cn.solratra.show.view.ExchangeDialog;
import cn.solratra.show.view.PopupDialog;
import cn.solratra.show.view.WallDialog;

/**
 * 开屏广告、退出广告和启动弹窗的入口
 */
public final class DialogUtils {

	/**
	 * The config that the ad switches are read from. Until the server's config has loaded it is an
	 * empty one, with every ad switched off.
	 */
	public static ShowConfig config = new ShowConfig();

	static List<PackageInfo> installedPackages;
	/** 上次显示的广告id */
	static String lastAdId;
	static int exitCount;
	/** 退出广告正在显示 */
	public static boolean adShowing;
	static int adRound;

	/**
	 * 开屏：显示开屏广告后进入 targetClass，或直接进入 targetClass
	 */
	public static void showSplash(Activity activity, Handler handler, Class<?> targetClass, String title) {
		new AdLaunchThread(activity, handler, targetClass, title).start();
	}

	/**
	 * 返回键：显示退出广告，或询问是否退出
	 */
	public static void showExitDialog(Activity activity, Handler handler, Class<?> targetClass,
			String title, boolean killApp, boolean finishOnExit) {
		new AdLoadThread(activity, killApp, handler, targetClass, title, finishOnExit).start();
	}

	/**
	 * Shows the popup with the first ad of a type-3 group that is not installed, when the config
	 * switches the popup on and the ad list has one.
	 */
	public static void showStartDialog(Activity activity) {
		List<AdGroup> groups = AdLoader.getInstance().getCachedGroups();
		if (config.getPopupMode() != 1 || groups == null) {
			return;
		}
		installedPackages = activity.getPackageManager().getInstalledPackages(0);
		for (AdGroup group : groups) {
			if (group.getType() != 3) {
				continue;
			}
			for (AdItem item : group.getItems()) {
				if (!isInstalled(item.getPackageName())) {
					PopupDialog dialog = new PopupDialog(activity, item);
					dialog.setDownloadListener(new DownloadClickListener(false, activity, null, item, group,
							new Handler(), null, dialog));
					dialog.setCloseListener(new DismissClickListener(dialog));
					dialog.show();
					AppUtils.sendTongji(activity, 1, item.getId());
					return;
				}
			}
		}
	}

	/**
	 * 兑换弹窗：兑换 type 类的 id，或去积分墙赚取所需的 needScore 积分
	 */
	public static void showExchangeDialog(Context ctx, int type, int id, ExchangeCallback callback,
			WallInfo wallInfo, int needScore) {
		ExchangeDialog dialog = new ExchangeDialog(ctx, "兑换需要" + needScore + "积分");
		dialog.setExchangeListener(new ExchangeClickListener(ctx, type, id, callback, dialog));
		dialog.setEarnListener(new WallOpenListener(ctx, wallInfo, needScore, dialog));
		dialog.setCloseListener(new ExchangeDismissListener(dialog));
		dialog.show();
	}

	/**
	 * 积分墙弹窗：打开积分墙赚取 needScore 积分
	 */
	public static void showWallDialog(Context ctx, WallInfo wallInfo, int needScore) {
		WallDialog dialog = new WallDialog(ctx, "赚取" + needScore + "积分");
		dialog.setOpenListener(new WallOpenFromDialogListener(ctx, wallInfo, needScore, dialog));
		dialog.setCloseListener(new WallDismissListener(dialog));
		dialog.show();
	}

	static void openTarget(Context ctx, Handler handler, Class<?> activityClass, Class<?> macClass,
			int change, String title, boolean isGame) {
		handler.post(new StartActivityTask(ctx, activityClass, macClass, title, change, isGame));
	}

	static void launchAd(Context ctx, Handler handler, Class<?> targetClass, int mode, String title,
			boolean killApp, boolean showDialog, boolean finishOnExit) {
		handler.post(new StartSplashTask(ctx, mode, targetClass, showDialog, title, killApp, finishOnExit));
	}

	/**
	 * The ads that can be shown full screen: those whose picture has been downloaded.
	 */
	static List<AdItem> filterGroups(Context ctx, List<AdItem> items, int mode) {
		List<AdItem> shown = new ArrayList<AdItem>();
		for (AdItem item : items) {
			if (item.getLocalIcon() != null && new File(item.getLocalIcon()).exists()) {
				shown.add(item);
			}
		}
		return shown;
	}

	static boolean isInstalled(String packageName) {
		for (PackageInfo info : installedPackages) {
			if (info.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The ad after the one shown last time, so that the ads take turns; the first when the last
	 * one is no longer among them.
	 */
	static int pickIndex(List<AdItem> items, String lastId) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getId().equals(lastId)) {
				return (i + 1) % items.size();
			}
		}
		return 0;
	}
}
