package cn.solratra.show.common;

import cn.solratra.show.bean.AdItem;

/**
 * @desc 广告动作接口
 */
public interface AdActionListener {
	
	/**
	 * 完成广告界面显示的事件回调
	 */
	public abstract void onAdShown();

	/**
	 * 广告响应动作完成
	 */
	public abstract void onAdClosed();
	
	/**
	 * 广告点击完成
	 */
	public abstract void onAdClicked(AdItem ad);
}
