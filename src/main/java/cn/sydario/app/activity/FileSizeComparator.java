/*
 * Orders file-list maps by the size that FileUtils.computeSize reports for the File under "file",
 * smallest first.
 */
package cn.sydario.app.activity;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

import cn.jalvera.utils.FileUtils;

/**
 * 根据文件大小排序
 */
final class FileSizeComparator implements Comparator {
	
	private ClassifySortThread sortThread;
	
	FileSizeComparator(ClassifySortThread sortThread) {
		this.sortThread = sortThread;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final int compare(Object lhs, Object rhs) {
		Map<String, Object> leftValue = (Map<String, Object>) lhs;
		Map<String, Object> rightValue = (Map<String, Object>) rhs;
		File leftFile = (File) leftValue.get("file");
		File rightFile = (File) rightValue.get("file");
		// Sizes are not cached: every comparison calls computeSize twice, once for each entry, so
		// a sort repeats this work many times.
		Long leftSize = Long.valueOf(FileUtils.computeSize(leftFile));
		Long rightSize = Long.valueOf(FileUtils.computeSize(rightFile));
		return leftSize.compareTo(rightSize);
	}
}
