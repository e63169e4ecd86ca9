/*
 * Static helpers that read and write the SDK's private SharedPreferences file, each call opening
 * it by name and committing synchronously.
 */
package cn.solratra.show.dialog;

import android.content.Context;

/**
 * 广告SDK的本地设置，保存在 SHARESHOW 文件里
 */
public final class PrefsStore {

	private static final String NAME = "SHARESHOW";

	/**
	 * The saved value, or "" when none is saved.
	 */
	public static String getString(Context ctx, String key) {
		// AppUtils.buildUrl takes an empty url as meaning nothing is saved and uses the default
		// server.
		return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putString(Context ctx, String key, String value) {
		// commit blocks until the value is written and returns whether it succeeded; the result is
		// ignored here.
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 标记本地广告列表是否已是服务器的最新列表
	 */
	public static void setLatest(Context ctx, boolean latest) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("is_latest", latest).commit();
	}

	/**
	 * 记下兑换：type 类兑换到的是 id
	 */
	public static void saveExchange(Context ctx, int type, int id) {
		// Keys are per type: saving type 2 again overwrites exchange_2 with the new id.
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt("exchange_" + type, id).commit();
	}

	/**
	 * type 类待兑换的记录已用掉，清除
	 */
	public static void consumeChange(Context ctx, int type) {
		ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().remove("change_" + type).commit();
	}
}
