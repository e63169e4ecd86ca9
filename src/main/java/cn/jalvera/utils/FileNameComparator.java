/*
 * Orders directory-entry maps by their "file" value: directories come before regular files, and
 * names then sort alphabetically ignoring case.
 */
package cn.jalvera.utils;

import java.io.File;
import java.util.Comparator;
import java.util.Map;

final class FileNameComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		@SuppressWarnings("unchecked")
		File f1 = (File) ((Map<String, Object>) o1).get("file");
		@SuppressWarnings("unchecked")
		File f2 = (File) ((Map<String, Object>) o2).get("file");
		String fileName1 = f1.getName();
		String fileName2 = f2.getName();
		if (f1.isDirectory()) {
			if (f2.isFile()) {
				return -1; // folder before files
			}
		} else {
			if (f2.isDirectory()) {
				return 1; // files after folders
			}
		}
		// Reached when both entries are directories, both are files, or one is neither. Example:
		// file "a.txt" vs file "B.txt" gives a negative result.
		return fileName1.compareToIgnoreCase(fileName2);
	}
}
