/*
 * Sorts MediaInfo entries by artist in ascending order, ignoring case, so apple comes before
 * Banana; a null artist on the left throws.
 */
package cn.sydario.app.activity;

import cn.talrolor.model.MediaInfo;

import java.util.Comparator;

final class NameComparator implements Comparator {
	private ContentActivity activity;
	
	NameComparator(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final int compare(Object lhs, Object rhs) {
		final MediaInfo info1 = (MediaInfo) lhs;
		final MediaInfo info2 = (MediaInfo) rhs;
		return info1.getArtist().compareToIgnoreCase(info2.getArtist());
	}
}
