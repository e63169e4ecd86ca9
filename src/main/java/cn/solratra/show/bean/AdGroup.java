/*
 * Serializable so AdLoader can write lists of groups to files and read them back. Because equality
 * uses id alone, AdLoader's indexOf, set and remove find a group by id even when its ads differ.
 */
package cn.solratra.show.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告组。两个组id相同即为同一个组。
 * 
 * type 是展示方式（1 开屏/退出广告，2 横幅，3 启动弹窗），model 是下载方式（0 通知栏下载，1 和 2 预先下载图片）。
 */
public final class AdGroup implements Serializable {

	/**
	 * Fixed so that saved group files stay readable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private int type;
	private int model;
	private List<AdItem> items = new ArrayList<AdItem>();

	public AdGroup() {
	}

	/**
	 * 复制一个组，广告列表是新的列表（调用者会从中删除广告），广告对象本身共用。
	 */
	public AdGroup(AdGroup other) {
		this.id = other.id;
		this.type = other.type;
		this.model = other.model;
		this.items = new ArrayList<AdItem>(other.items);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getModel() {
		return model;
	}

	public void setModel(int model) {
		this.model = model;
	}

	public List<AdItem> getItems() {
		return items;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AdGroup)) {
			return false;
		}
		String otherId = ((AdGroup) obj).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which agrees with equals treating two null ids as equal.
		return id == null ? 0 : id.hashCode();
	}
}
