package cn.solratra.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import cn.solratra.base.ApplicationAppContext;

import java.util.List;

/**
 * Sends this app's own installed APK over Bluetooth, so that a friend's phone can install it: the
 * share Intent names the APK through ApkProvider and goes to the Bluetooth app that takes it.
 */
public final class BluetoothShare {

	private static final String APK_TYPE = "application/vnd.android.package-archive";

	public static void share(ApplicationAppContext appContext, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(APK_TYPE);
		intent.putExtra(Intent.EXTRA_STREAM, ApkProvider.getUri(appContext));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		List<ResolveInfo> targets = appContext.getAppPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo target : targets) {
			if (target.activityInfo.packageName.contains("bluetooth")) {
				intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
				activity.startActivity(intent);
				return;
			}
		}
		Toast.makeText(activity, "您的手机不支持蓝牙发送", Toast.LENGTH_SHORT).show();
	}
}
