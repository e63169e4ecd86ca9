/*
 * True only for the exact MEDIA_MOUNTED state, so read-only mounts count as not mounted.
 */
package cn.solratra.base.util;

import android.os.Environment;

/**
 * SD卡状态
 */
public final class StorageUtil {

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
