/*
 * Holds resource ids for the download notification, looked up once by name and cached in a lazily
 * created singleton. loadResources asks the application's Resources for each name within the
 * application's own package name, so the ids match whatever package the resources were built
 * under, and the getters only return the cached values. Every id stays 0 until loadResources runs,
 * and getIdentifier also gives 0 for a name it cannot find, so a 0 from any getter means not
 * loaded or not found.
 */
package cn.solratra.show.common;

import cn.solratra.base.BaseApplication;

/**
 * 通知栏提示所需的资源id, 由于资源文件的id在打包时由package id和public type id组合生成, package id是由打包时aapt对应的-F命令来设置,
 * 默认是0x7f.通过写另外的类获取到需要的资源id <br/>
 * 
 * <br/>
 * <br/>
 */
public final class NotifyResourceIds {
	private int loadingAnimId = 0;// 下载时的loading动画
	private int downLayoutId = 0;// 通知栏自定义layout

	private int doneViewId = 0;// 下载完成时加载的view
	private int titleTextId = 0;// 通知栏文字
	private int progressTextId = 0;// 进度文字占位符textview
	private int stateViewId = 0;// 状态栏提示的图标

	private int wancheng2DrawableId = 0;// 完成icon
	private int wanchengDrawableId = 0;// 完成icon黄色
	private int dengdaiDrawableId = 0;// 等待icon
	private int tbShibaiDrawableId = 0;// 停止下载icon
	private int shuaxinDrawableId = 0;// 刷新icon
	private int xiazaiDrawableId = 0;// 下载icon
	private int shezhiDrawableId = 0;// 设置icon
	private int tbWanchengDrawableId = 0;// 通知栏完成icon
	private int xDrawableId = 0;

	private int tubiaoId = 0;// 图标

	/**
	 * 单例
	 */
	private static NotifyResourceIds instance;

	/**
	 * 获取单例
	 * 
	 * @return
	 */
	public static NotifyResourceIds getInstance() {
		// The instance is created empty; its ids stay 0 until loadResources is called on it.
		if (instance == null) {
			instance = new NotifyResourceIds();
		}
		return instance;
	}

	private BaseApplication appContext;

	/**
	 * 
	 * 加载id
	 * 
	 * @param appContext
	 */
	public final void loadResources(BaseApplication appContext) {
		// Each lookup passes the name, the resource type and the package; e.g. the layout
		// show_ts_notification_down resolves to its generated id, or to 0 if the app has no such
		// layout.
		this.appContext = appContext;
		loadingAnimId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_notification_loading", "anim",
						appContext.getApplicationContext().getPackageName());
		downLayoutId = appContext.getApplicationContext().getResources()
				.getIdentifier("show_ts_notification_down", "layout",
						appContext.getApplicationContext().getPackageName());
		// These four use the type "id", so they name views rather than drawables; a typo in a name
		// gives 0 with no build error.
		doneViewId = appContext.getApplicationContext().getResources()
				.getIdentifier("ivWancheng", "id",
						appContext.getApplicationContext().getPackageName());

		titleTextId = appContext.getApplicationContext().getResources()
				.getIdentifier("title_text", "id",
						appContext.getApplicationContext().getPackageName());
		progressTextId = appContext.getApplicationContext().getResources()
				.getIdentifier("tv_progress", "id",
						appContext.getApplicationContext().getPackageName());
		stateViewId = appContext.getApplicationContext().getResources()
				.getIdentifier("ivState", "id",
						appContext.getApplicationContext().getPackageName());

		// The remaining lookups use the type "drawable"; suffixes such as _2 and _1 are part of
		// the resource names, so renaming a file under res breaks the match without any build
		// error.
		wanchengDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_wancheng", "drawable",
						appContext.getApplicationContext().getPackageName());
		wancheng2DrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_wancheng_2", "drawable",
						appContext.getApplicationContext().getPackageName());
		dengdaiDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_dengdai", "drawable",
						appContext.getApplicationContext().getPackageName());
		tbShibaiDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_tb_shibai", "drawable",
						appContext.getApplicationContext().getPackageName());
		shuaxinDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_shuaxin", "drawable",
						appContext.getApplicationContext().getPackageName());
		xiazaiDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_xiazai_1", "drawable",
						appContext.getApplicationContext().getPackageName());
		shezhiDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_shezhi_1", "drawable",
						appContext.getApplicationContext().getPackageName());
		tbWanchengDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_tb_wancheng", "drawable",
						appContext.getApplicationContext().getPackageName());
		xDrawableId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_x", "drawable",
						appContext.getApplicationContext().getPackageName());

		// Looked up last; calling loadResources again overwrites every field, this one included,
		// from the current package.
		tubiaoId = appContext
				.getApplicationContext()
				.getResources()
				.getIdentifier("show_ts_tubiao_1", "drawable",
						appContext.getApplicationContext().getPackageName());
	}

	/**
	 * Getters have no fallback: before loadResources, or for a missing name, they return 0, which
	 * is never a valid resource id.
	 */
	public int getTubiaoId() {
		return tubiaoId;
	}

	public int getLoadingAnimId() {
		return loadingAnimId;
	}

	public int getDownLayoutId() {
		return downLayoutId;
	}

	public int getDoneViewId() {
		return doneViewId;
	}

	public int getTitleTextId() {
		return titleTextId;
	}

	public int getProgressTextId() {
		return progressTextId;
	}

	public int getStateViewId() {
		return stateViewId;
	}

	/**
	 * wancheng2 and wancheng map to show_ts_wancheng_2 and show_ts_wancheng; the field order
	 * differs from the load order, so match them by name.
	 */
	public int getWancheng2DrawableId() {
		return wancheng2DrawableId;
	}

	public int getWanchengDrawableId() {
		return wanchengDrawableId;
	}

	public int getDengdaiDrawableId() {
		return dengdaiDrawableId;
	}

	public int getTbShibaiDrawableId() {
		return tbShibaiDrawableId;
	}

	public int getShuaxinDrawableId() {
		return shuaxinDrawableId;
	}

	public int getXiazaiDrawableId() {
		return xiazaiDrawableId;
	}

	public int getShezhiDrawableId() {
		return shezhiDrawableId;
	}

	public int getTbWanchengDrawableId() {
		return tbWanchengDrawableId;
	}
	/**
	 * Returns the id for show_ts_x.
	 */
	public int getXDrawableId() {
		return xDrawableId;
	}

}
