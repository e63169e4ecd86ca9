/*
 * Orders groups by ascending model, so with models 0, 1 and 2 the notification-download groups
 * sort before the picture-preloading ones.
 */
package cn.solratra.show.common;

import java.util.Comparator;

import cn.solratra.show.bean.AdGroup;

/**
 * 按下载方式（model）排序待下载的广告组
 */
final class AdGroupComparator implements Comparator<AdGroup> {

	private final DownloadStarterThread owner;

	AdGroupComparator(DownloadStarterThread owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(AdGroup a, AdGroup b) {
		return a.getModel() - b.getModel();
	}
}
