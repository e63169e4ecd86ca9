package cn.sydario.app.activity;

import cn.talrolor.model.MediaInfo;

import java.util.Comparator;

/**
 * Raw Comparator for sorting MediaInfo lists by size; every element compared must be a MediaInfo,
 * or the cast throws ClassCastException.
 */
final class SizeComparator implements Comparator {
	private ContentActivity activity;
	
	SizeComparator(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final int compare(Object lhs, Object rhs) {
		final MediaInfo info1 = (MediaInfo) lhs;
		final MediaInfo info2 = (MediaInfo) rhs;
		// Orders by getSize(), smallest first; equal sizes compare as 0.
		return Long.valueOf(info1.getSize()).compareTo(info2.getSize());
	}
}
