package cn.solratra.base;

/**
 * The application class named in the manifest. The ad SDK reaches the same object as BaseActivity.
 */
public class ApplicationAppContext extends BaseActivity {

	/**
	 * 初始化应用参数
	 */
	public void init() {
		initConfig();
	}
}
