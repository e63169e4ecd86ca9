/*
 * Holds one process-wide AppConfig object, created on the first getInstance call and returned by
 * every later call, carrying the base directory together with connection, step, error and display
 * state.
 */
package cn.talrolor.model;

import android.app.Activity;

public final class AppConfig {
	private static AppConfig instance;
	/** 本地文件根目录 */
	public String BASE_DIR = "";
	/**
	 * 重连次数
	 */
	private int maxRetries = 0;
	/**
	 * 当前步骤
	 */
	private int currentStep = 0;
	/**
	 * 错误提示
	 */
	private int errorCode = 0;
	/**
	 * 显示方式
	 */
	private int MODE = 1;

	/** 本地IP */
	private String localIp = "";
	/** 扫描到的IP */
	private String scanIp = "";
	/** 最后连接到的IP */
	private String remoteIp = null;
	/** 是否正在运行 */
	private boolean runFlag = false;
	/** 手动暂停的线程 */
	private boolean pauseflag = false;
	/** 连接成功标志 */
	private boolean isConnect = false;
	/** 是否第一次启动 */
	private boolean isFirst = true;
	/** 页面对象 */
	private Activity activity = null;

	public static AppConfig getInstance() {
		if (instance == null) {
			instance = new AppConfig();
		}
		return instance;
	}

}
