package cn.sydario.app.activity;

import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdActionListener;

/**
 * 所有回调均不做处理
 */
final class SplashEmptyListener implements AdActionListener {
		private SplashActivity activity;

		SplashEmptyListener(SplashActivity activity) {
			this.activity=activity;
		}

		/**
		 * Every callback is empty, so nothing reported through AdActionListener reaches the activity.
		 */
		@Override
		public final void onAdClicked(AdItem item) {}

		@Override
		public final void onAdClosed() {}

		@Override
		public final void onAdShown() {}
		
}
