/*
 * Share callback for NotHaveAppActivity that shows a short toast when sharing starts and another
 * when it completes.
 */
package cn.sydario.app.activity;

import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 友盟分享监听
 * ShareListener
 * @ClassName: ShareListener
 *
 */
final class ShareListener implements SnsPostListener {

	private NotHaveAppActivity currentActivity;

	ShareListener(NotHaveAppActivity activity) {
		currentActivity = activity;
	}

	@Override
	public final void onComplete(SHARE_MEDIA platform, int status, SocializeEntity socializeEntity) {
		// Only status 200 counts as success; any other code shows the failure toast, whichever
		// platform was used.
		if (status == 200) {
			Toast.makeText(currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onStart() {
		Toast.makeText(currentActivity, "分享开始", Toast.LENGTH_SHORT).show();
	}

}
