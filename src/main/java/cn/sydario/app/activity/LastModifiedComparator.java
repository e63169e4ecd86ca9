/*
 * Orders MediaInfo entries newest first by file modification time; with times 100 and 200, the
 * second file sorts first. Missing files report 0, so they come last.
 */
package cn.sydario.app.activity;

import cn.talrolor.model.MediaInfo;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
	private ContentActivity activity;
	
	LastModifiedComparator(ContentActivity activity) {
		this.activity=activity;
	}
	@Override
	public final int compare(Object lhs, Object rhs) {
		final MediaInfo info1 = (MediaInfo) lhs;
		final MediaInfo info2 = (MediaInfo) rhs;
		final File file1 = new File(info1.getPath());
		final File file2 = new File(info2.getPath());
		return Long.valueOf(file2.lastModified()).compareTo(file1.lastModified());
	}
}
