/*
 * Immutable pair of a position index and an AdGroup, both set once in the constructor.
 */
package cn.solratra.show.common;

import cn.solratra.show.bean.AdGroup;

/**
 * @desc 广告记录，保存位置和广告组
 */
public final class AdRecord {

	public AdRecord(int index, AdGroup adGroup)
	{
		this.index   = index;
		this.adGroup = adGroup;
	}
	private int index;
	public  int getIndex() { return index; }
	private AdGroup adGroup;
	public  AdGroup getAdGroup() { return adGroup; }
}
