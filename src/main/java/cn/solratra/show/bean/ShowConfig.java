/*
 * Plain bean for the server's addresses and feature switches, shared through one static instance.
 * getInstance returns null until setInstance is called. AdLoader.notifyReady copies the current
 * reference into DialogUtils.config.
 */
package cn.solratra.show.bean;

/**
 * 广告服务器下发的配置：各接口地址和各广告位的开关。
 */
public final class ShowConfig {

	/**
	 * Never created here: setInstance replaces the whole object. A reader that kept the old
	 * reference, such as DialogUtils.config, sees old values until notifyReady runs again.
	 */
	private static ShowConfig instance;

	private String contentUrl;// 广告列表地址
	private String icongroupUrl;
	private String jumpUrl;
	private String logUrl;// 统计地址
	private String switchUrl;// 下次获取配置的地址
	private int splashMode;// 1 开屏显示广告
	private int adMode;// 1 退出时显示广告
	private int popupMode;// 1 启动时显示广告弹窗
	private String contentData;// 最近一次取到的广告列表原文

	public static ShowConfig getInstance() {
		return instance;
	}

	public static void setInstance(ShowConfig config) {
		instance = config;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	public String getIcongroupUrl() {
		return icongroupUrl;
	}

	public void setIcongroupUrl(String icongroupUrl) {
		this.icongroupUrl = icongroupUrl;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}

	public String getLogUrl() {
		return logUrl;
	}

	public void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public String getSwitchUrl() {
		return switchUrl;
	}

	public void setSwitchUrl(String switchUrl) {
		this.switchUrl = switchUrl;
	}

	public int getSplashMode() {
		return splashMode;
	}

	public void setSplashMode(int splashMode) {
		this.splashMode = splashMode;
	}

	public int getAdMode() {
		return adMode;
	}

	public void setAdMode(int adMode) {
		this.adMode = adMode;
	}

	public int getPopupMode() {
		return popupMode;
	}

	public void setPopupMode(int popupMode) {
		this.popupMode = popupMode;
	}

	public void setContentData(String contentData) {
		this.contentData = contentData;
	}
}
