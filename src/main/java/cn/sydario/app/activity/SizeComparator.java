package cn.sydario.app.activity;

import cn.talrolor.model.MediaInfo;

import java.util.Comparator;

final class SizeComparator implements Comparator {
	private ContentActivity activity;
	
	SizeComparator(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final int compare(Object paramT1, Object paramT2) {
		final MediaInfo info1 = (MediaInfo) paramT1;
		final MediaInfo info2 = (MediaInfo) paramT2;
		// Orders by getSize(), smallest first; equal sizes compare as 0.
		return Long.valueOf(info1.getSize()).compareTo(info2.getSize());
	}
}
