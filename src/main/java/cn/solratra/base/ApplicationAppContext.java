package cn.solratra.base;

/**
 * The application class named in the manifest. The ad SDK reaches the same object as BaseApplication.
 */
public class ApplicationAppContext extends BaseApplication {

	/**
	 * 初始化应用参数
	 */
	public void init() {
		initConfig();
	}
}
