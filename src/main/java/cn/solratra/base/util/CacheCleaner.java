package cn.solratra.base.util;

import android.content.Context;

import java.io.File;

import cn.solratra.base.BaseInit;

/**
 * 退出时清理应用的缓存目录
 */
public final class CacheCleaner {

	/**
	 * Deletes everything under the app's cache directory and keeps the directory itself. The
	 * application context comes from BaseInit.init(Activity); before that has run there is
	 * nothing to clean.
	 */
	public static void clean() {
		Context context = BaseInit.context;
		if (context == null) {
			return;
		}
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
			}
		}
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
