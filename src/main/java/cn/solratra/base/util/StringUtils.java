/*
 * Null-safe checks; isNotEmpty is just the negation of isEmpty.
 */
package cn.solratra.base.util;

/**
 * 字符串判断。只有 null 和 "" 算空，空白字符不算。
 */
public final class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
