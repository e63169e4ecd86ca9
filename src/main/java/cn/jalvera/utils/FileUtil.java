package cn.jalvera.utils;

import java.io.File;

public final class FileUtil {
	public static long folderSize(File file1) {
		long fileSize = 0;

		if (file1.isDirectory() == false) {
			fileSize = file1.length();
		} else {
			File[] fileList = file1.listFiles();
			for (File file2 : fileList) {
				if (file2.isFile()) {
					fileSize = fileSize + file2.length();

				} else {
					fileSize = fileSize + folderSize(file2);
				}
			}
		}

		return fileSize;
	}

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
