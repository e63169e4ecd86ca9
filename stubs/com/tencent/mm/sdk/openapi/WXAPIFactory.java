/*
 * Stand-in for the WeChat SDK's factory: its API handle shares a message as text (title,
 * description, web page address) to the WeChat app by an Intent where that app is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return installed();
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				if (!installed())
					return false;
				WXMediaMessage msg = req.message;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.setPackage(WECHAT_PACKAGE);
				intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
				intent.putExtra(Intent.EXTRA_TEXT, msg.title + "\n" + msg.description + "\n"
						+ msg.mediaObject.webpageUrl);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			private boolean installed() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}
		};
	}
}
