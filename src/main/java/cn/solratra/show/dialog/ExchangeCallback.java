/*
 * Implemented by the app; DialogUtils.showExchangeDialog hands it to the exchange button's
 * listener.
 */
package cn.solratra.show.dialog;

/**
 * 兑换成功后的回调
 */
public interface ExchangeCallback {

	public void onExchanged();
}
