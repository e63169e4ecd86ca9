/*
 * Orders MediaInfo items by the last-modified time of the file at each item's path, newest first.
 */
package cn.sydario.app.activity;

import java.io.File;
import java.util.Comparator;

import cn.talrolor.model.MediaInfo;

/**
 * 用于修改日期的排序（最新的在前）
 *
 */
final class ItemDateComparator implements Comparator {
	
	private ClassifyActivity activity;
	ItemDateComparator(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaInfo left = (MediaInfo) lhs;
		MediaInfo right = (MediaInfo) rhs;
		File leftFile = new File(left.getPath());
		File rightFile = new File(right.getPath());
		Long leftDate = Long.valueOf(leftFile.lastModified());
		Long rightDate = Long.valueOf(rightFile.lastModified());
		// Right is compared to left to reverse the order: for times 100 and 200 the result is
		// positive, so the item with 200 comes first.
		return rightDate.compareTo(leftDate);
	}
}
