package cn.jalvera.utils;

import java.text.DecimalFormat;

/**
 * convert the size in byte range to a good show format
 * 
 */
public final class SizeFormatter {
	public static String formatSize(long size) {
		if (size <= -1L)
			return "0";
		DecimalFormat format = new DecimalFormat("###.##");
		String str;
		if (size < 1048576L) {
			float f1 = (float) size / 1024.0F;
			str = format.format(f1);
			return str + "KB";
		}
		float f2 = (float) size / 1048576.0F;
		str = format.format(f2);
		return str + "MB";//  the formatted size
	}
}
