package cn.solratra.base.a;

import android.app.Activity;
import android.content.Context;

import cn.solratra.base.BaseActivity;

/**
 * Sets up the base package once, as the main screen starts.
 */
public final class d {

	/** 应用的Context，CacheCleaner用它找到缓存目录 */
	public static Context context;

	/**
	 * Keeps the application context for the helpers that are called without one (CacheCleaner)
	 * and loads the application's config, which the wall reads through getSid/getCid without
	 * loading it itself.
	 */
	public static void a(Activity activity) {
		context = activity.getApplicationContext();
		((BaseActivity) context).initConfig();
	}
}
