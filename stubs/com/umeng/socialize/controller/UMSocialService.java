/*
 * Stand-in for the Umeng social SDK's sharing service: hands the share text to the installed app
 * of the chosen platform (Sina Weibo) by an Intent and tells the listener how it went.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	/** Status codes handed to onComplete: shared, or the platform's app is not installed. */
	private static final int STATUS_OK = 200;
	private static final int STATUS_NO_APP = 404;

	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		entity.shareContent = content;
	}

	public void directShare(Context context, SHARE_MEDIA media, SnsPostListener listener) {
		listener.onStart();
		try {
			context.getPackageManager().getPackageInfo(media.packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onComplete(media, STATUS_NO_APP, entity);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setPackage(media.packageName);
		intent.putExtra(Intent.EXTRA_TEXT, entity.shareContent);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		listener.onComplete(media, STATUS_OK, entity);
	}
}
