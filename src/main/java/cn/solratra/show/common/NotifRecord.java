/*
 * Immutable value for one download record, tying an ad and its group (id and model) to a
 * notification id, url and title; only the ad id, group id and group model are read back.
 */
package cn.solratra.show.common;

/**
 * 通知栏广告下载记录（NotifDataLog表的一行）
 */
final class NotifRecord {

	private final NotifDataDao owner;
	private final String adId;
	private final int notifId;
	private final String url;
	private final String title;
	private final String groupId;
	private final int groupModel;

	NotifRecord(NotifDataDao owner, String adId, int notifId, String url, String title,
			String groupId, int groupModel) {
		this.owner = owner;
		this.adId = adId;
		this.notifId = notifId;
		this.url = url;
		this.title = title;
		this.groupId = groupId;
		this.groupModel = groupModel;
	}

	String getAdId() {
		return adId;
	}

	String getGroupId() {
		return groupId;
	}

	int getGroupModel() {
		return groupModel;
	}
}
