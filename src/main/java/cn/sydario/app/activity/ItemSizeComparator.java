/*
 * Orders MediaInfo items by getSize, smallest first. It compares boxed Long values, so large sizes
 * cannot overflow the result the way subtraction could.
 */
package cn.sydario.app.activity;

import java.util.Comparator;

import cn.talrolor.model.MediaInfo;

/**
 * 根据文件大小进行排序
 */
final class ItemSizeComparator implements Comparator {
	
	private ClassifyActivity activity;
	
	ItemSizeComparator(ClassifyActivity activity){
		this.activity = activity;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		MediaInfo left = (MediaInfo) lhs;
		MediaInfo right = (MediaInfo) rhs;
		Long leftSize = Long.valueOf(left.getSize());
		Long rightSize = Long.valueOf(right.getSize());
		return leftSize.compareTo(rightSize);
	}
}
