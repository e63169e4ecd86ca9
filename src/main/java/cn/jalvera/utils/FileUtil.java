/*
 * Sizes files and directory trees in bytes and turns byte counts into megabyte text for display.
 */
package cn.jalvera.utils;

import java.io.File;

public final class FileUtil {
	/**
	 * Sums file lengths over every subdirectory; for a path that is not a directory, it returns
	 * that path's own length.
	 */
	public static long folderSize(File file) {
		long fileSize = 0;

		if (file.isDirectory() == false) {
			fileSize = file.length();
		} else {
			File[] fileList = file.listFiles();
			for (File child : fileList) {
				if (child.isFile()) {
					fileSize = fileSize + child.length();

				} else {
					fileSize = fileSize + folderSize(child);
				}
			}
		}

		return fileSize;
	}

	/**
	 * Counts up to 11264 bytes show as "0.01Mb". Larger counts are converted to MB, and the
	 * number's text is cut to 4, 5, 6 or 7 characters as the value passes 10, 100 and 1000; text
	 * of 3 characters or fewer, or a value divisible by 10, is kept whole. E.g. 2000000 bytes is
	 * 1.9073486328125 MB and shows as "1.90Mb".
	 */
	public static String formatSize(long size) {
		String displayStr = "0Mb";
		if (size <= 11264) {
			displayStr = 0.01 + "Mb";
			return displayStr;
		}
		double formatSize = size / 1024d / 1024d;
		if (formatSize % 10 == 0
				|| new StringBuilder().append(formatSize).toString().length() <= 3) {
			displayStr = formatSize + "Mb";

		} else if (formatSize < 10) {
			displayStr = new StringBuilder().append(formatSize).toString()
					.substring(0, Math.min(4, String.valueOf(formatSize).length()))
					+ "Mb";

		} else if (formatSize < 100) {
			displayStr = new StringBuilder().append(formatSize).toString()
					.substring(0, Math.min(5, String.valueOf(formatSize).length()))
					+ "Mb";

		} else if (formatSize < 1000) {
			displayStr = new StringBuilder().append(formatSize).toString()
					.substring(0, Math.min(6, String.valueOf(formatSize).length()))
					+ "Mb";

		} else {
			displayStr = new StringBuilder().append(formatSize).toString()
					.substring(0, Math.min(7, String.valueOf(formatSize).length()))
					+ "Mb";
		}
		return displayStr;
	}
}
