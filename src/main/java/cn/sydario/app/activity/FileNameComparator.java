/*
 * Orders file-list maps by the name of the File stored under "file", using String.compareTo, which
 * is case-sensitive.
 */
package cn.sydario.app.activity;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

/**
 * 根据文件名排序
 */
final class FileNameComparator implements Comparator {
	
	private ClassifySortThread sortThread;
	
	FileNameComparator(ClassifySortThread sortThread) {
		this.sortThread = sortThread;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final int compare(Object lhs, Object rhs) {
		Map<String, Object> leftValue = (Map<String, Object>) lhs;
		Map<String, Object> rightValue = (Map<String, Object>) rhs;
		File leftFile = (File) leftValue.get("file");
		File rightFile = (File) rightValue.get("file");
		// Names compare by UTF-16 code unit, so for example "B.txt" (66) sorts before "a.txt"
		// (97).
		return leftFile.getName().compareTo(rightFile.getName());
	}
}
