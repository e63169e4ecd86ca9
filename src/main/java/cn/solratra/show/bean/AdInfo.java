/*
 * Immutable; the title is given once at construction.
 */
package cn.solratra.show.bean;

/**
 * 横幅广告位的信息：没有广告可显示时横幅显示的标题。
 */
public final class AdInfo {

	private final String title;

	public AdInfo(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
