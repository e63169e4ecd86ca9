/*
 * Serializable ad entry kept in AdGroup item lists that AdLoader writes to and reads from files.
 * Equality uses id alone, so containsAll and indexOf treat an ad with changed fields but the same
 * id as already present. A group whose new ads all match existing ids is therefore not put up for
 * update.
 */
package cn.solratra.show.bean;

import java.io.Serializable;

/**
 * 广告实体。两个广告id相同即为同一个广告。
 */
public final class AdItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;// 广告id
	private String title;// 标题
	/**
	 * Address AdLoader downloads the picture from; the file is saved at localIcon.
	 */
	private String icon;// 图片地址
	/**
	 * When null, AdLoader skips this ad's picture download, and the screens leave the image unset.
	 */
	private String localIcon;// 图片在本地的保存路径
	private String content;// 发布内容
	private String url;// 下载地址
	private String packageName;// 应用包名
	private int state;// 下载状态
	private String fileName;// 下载保存的文件名

	public AdItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLocalIcon() {
		return localIcon;
	}

	public void setLocalIcon(String localIcon) {
		this.localIcon = localIcon;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AdItem)) {
			return false;
		}
		String otherId = ((AdItem) obj).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, in line with equals treating two null ids as equal.
		return id == null ? 0 : id.hashCode();
	}
}
