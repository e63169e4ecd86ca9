package cn.solratra.show.common;

/**
 * 展示事件回调接口
 */
public interface ShowEventListener {

	/**
	 * 监听完成事件
	 */
	public void onFinish();

	/**
	 * 监听退出事件
	 */
	public void onClose();

	/**
	 * 监听展示开始事件
	 */
	public void onOpen();

	/**
	 * 监听点击事件
	 */
	public void onClick();

	/**
	 * 监听错误事件
	 */
	public void onError();

}
