/*
 * Static front over android.util.Log: log writes at verbose level, and debug, info and error write
 * at their own levels. All are dropped while the volatile switch is off, and any thread may flip
 * the switch.
 */
package cn.solratra.base.util;

import android.util.Log;

/**
 * 日志输出，写到 android.util.Log。setEnabled(false) 之后什么也不输出。
 */
public final class Logger {

	/** 日志开关，默认打开 */
	private static volatile boolean enabled = true;

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.v(tag, msg);
		}
	}

	public static void debug(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void info(String tag, String msg) {
		if (enabled) {
			Log.i(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (enabled) {
			Log.e(tag, msg);
		}
	}
}
