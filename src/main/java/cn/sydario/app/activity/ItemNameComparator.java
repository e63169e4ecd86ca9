/*
 * Orders MediaInfo items by their getArtist value, ignoring case, so "abc" and "ABC" compare as
 * equal.
 */
package cn.sydario.app.activity;

import java.util.Comparator;

import cn.talrolor.model.MediaInfo;

/**
 * 名称比较器（不区分大小写）
 * 
 */
final class ItemNameComparator implements Comparator {
	
	private ClassifyActivity activity;
	ItemNameComparator(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaInfo left = (MediaInfo) lhs;
		MediaInfo right = (MediaInfo) rhs;
		String leftName = left.getArtist();
		String rightName = right.getArtist();
		return leftName.compareToIgnoreCase(rightName);
	}
}
