package cn.solratra.base;

import android.app.Activity;
import android.content.Context;

/**
 * Sets up the base package once, as the main screen starts.
 */
public final class BaseInit {

	/** 应用的Context，CacheCleaner用它找到缓存目录 */
	public static Context context;

	/**
	 * Keeps the application context for the helpers that are called without one (CacheCleaner)
	 * and loads the application's config, which the wall reads through getSid/getCid without
	 * loading it itself.
	 */
	public static void init(Activity activity) {
		context = activity.getApplicationContext();
		((BaseApplication) context).initConfig();
	}
}
