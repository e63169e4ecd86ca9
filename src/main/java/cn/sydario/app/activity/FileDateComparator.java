/*
 * Orders file-list entries, which are maps holding a File under the key "file", by last-modified
 * time, oldest first.
 */
package cn.sydario.app.activity;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * 根据文件修改日期排序
 */
final class FileDateComparator implements Comparator {
	
	private ClassifySortThread sortThread;
	
	FileDateComparator(ClassifySortThread sortThread) {
		this.sortThread = sortThread;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final int compare(Object lhs, Object rhs) {
		Map<String, Object> leftValue = (Map<String, Object>) lhs;
		Map<String, Object> rightValue = (Map<String, Object>) rhs;
		File leftFile = (File) leftValue.get("file");
		File rightFile = (File) rightValue.get("file");
		// lastModified returns 0 for a missing file, so such entries sort to the front.
		Long leftDate = Long.valueOf(leftFile.lastModified());
		Long rightDate = Long.valueOf(rightFile.lastModified());
		// Comparing boxed Long values avoids the overflow that subtracting two times could cause.
		return leftDate.compareTo(rightDate);
	}
}
