package cn.sydario.app.activity;

import cn.solratra.show.b.a_2;
import cn.solratra.show.common.l;

/**
 * 所有回调均不做处理
 */
final class SplashEmptyListener implements l {
		private SplashActivity activity;

		SplashEmptyListener(SplashActivity activity) {
			this.activity=activity;
		}

		/**
		 * Every callback is empty, so nothing reported through l reaches the activity.
		 */
		@Override
		public final void a(a_2 item) {}

		@Override
		public final void b() {}

		@Override
		public final void a() {}
		
}
