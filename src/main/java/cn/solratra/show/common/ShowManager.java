/*
 * Keeps a process-wide list of registered banners and pushes the banner ads, the items of type-2
 * groups, to them. A new banner gets the ads AdLoader already holds at once, and refresh sends
 * each new group list to every banner.
 */
package cn.solratra.show.common;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.view.ShowView;

/**
 * 横幅广告位的管理：记下各页面的横幅，广告列表更新时让它们显示横幅广告（type 2 的组）。
 */
public final class ShowManager {

	private static ShowManager instance;

	private final List<ShowView> views = new ArrayList<ShowView>();

	/**
	 * Lazily created; synchronized so two threads cannot each create a manager.
	 */
	public static synchronized ShowManager getInstance() {
		if (instance == null) {
			instance = new ShowManager();
		}
		return instance;
	}

	/**
	 * Registers the banner and shows the banner ads already loaded.
	 */
	public void addShowView(ShowView view) {
		synchronized (views) {
			views.add(view);
		}
		AdLoader loader = AdLoader.instance;
		if (loader != null && loader.adList != null) {
			view.setAds(bannerAds(loader.adList));
		}
	}

	/**
	 * Hands the banner ads of the groups to every banner, on the main thread.
	 */
	void refresh(List<AdGroup> groups) {
		final List<AdItem> ads = bannerAds(groups);
		final List<ShowView> targets;
		synchronized (views) {
			// Copying under the lock lets banners register while the posted task walks its own
			// copy.
			targets = new ArrayList<ShowView>(views);
		}
		// The views are updated on the main thread, since refresh can be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (ShowView view : targets) {
					view.setAds(ads);
				}
			}
		});
	}

	private static List<AdItem> bannerAds(List<AdGroup> groups) {
		List<AdItem> ads = new ArrayList<AdItem>();
		// A null list yields an empty one, and groups of other types are skipped; a banner given
		// no ads falls back to its ad spot's title.
		if (groups != null) {
			for (AdGroup group : new ArrayList<AdGroup>(groups)) {
				if (group.getType() == 2) {
					ads.addAll(group.getItems());
				}
			}
		}
		return ads;
	}
}
