/*
 * Turns progress messages from an ApkDownloadThread into updates of that download's status-bar
 * notification. Each message carries the task in obj, and the handler edits the task's own
 * Notification and its RemoteViews in place, then posts it again under an id parsed from the ad
 * id, so each state replaces the same notification. On completion it also attaches the
 * package-installer intent to the notification and starts it.
 */
package cn.solratra.show.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

/**
 * 广告下载的消息处理：重画该下载的通知栏，下载完成后提示安装。
 * msg.obj 为 ApkDownloadThread；what 0 下载失败，1 下载中（Bundle 中 totleSize、downSize），2 下载完成。
 */
final class DownloadHandler extends Handler {

	DownloadHandler() {
		// Binding to the main looper means messages are handled on the main thread, whatever
		// thread sends them.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		ApkDownloadThread task = (ApkDownloadThread) msg.obj;
		NotifyResourceIds resManager = NotifyResourceIds.getInstance();
		Notification notification = task.notification;
		RemoteViews views = notification.contentView;
		// The ad id must parse as an int: the same number is the notification id and the
		// PendingIntent request code, so a non-numeric id throws NumberFormatException before any
		// update.
		int notifId = Integer.parseInt(task.adItem.getId());
		// 通知栏的名称：按链接下载的用文件名，广告用广告标题（与建立通知时相同）
		String name = task.group == null ? task.file.getName() : task.adItem.getTitle();

		switch (msg.what) {
		case 0: // 下载失败
			notification.icon = resManager.getTbShibaiDrawableId();
			views.setTextViewText(resManager.getTitleTextId(), name + " 下载失败");
			views.setTextViewText(resManager.getProgressTextId(), "请稍后重试");
			views.setImageViewResource(resManager.getStateViewId(), resManager.getTbShibaiDrawableId());
			// Clearing FLAG_NO_CLEAR lets the user swipe away a failed download's notification.
			notification.flags &= ~Notification.FLAG_NO_CLEAR;
			break;
		case 1: // 下载中
			int totleSize = msg.getData().getInt("totleSize");
			int downSize = msg.getData().getInt("downSize");
			views.setTextViewText(resManager.getTitleTextId(), name + " 正在下载");
			views.setTextViewText(resManager.getProgressTextId(),
					(totleSize > 0 ? downSize * 100L / totleSize : 0) + "%");
			views.setImageViewResource(resManager.getStateViewId(), resManager.getXiazaiDrawableId());
			break;
		case 2: // 下载完成：点击通知安装，并打开安装界面
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(task.file), "application/vnd.android.package-archive");
			install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notification.icon = resManager.getTbWanchengDrawableId();
			views.setTextViewText(resManager.getTitleTextId(), name + " 下载完成");
			views.setTextViewText(resManager.getProgressTextId(), "点击安装");
			views.setImageViewResource(resManager.getDoneViewId(), resManager.getWanchengDrawableId());
			views.setImageViewResource(resManager.getStateViewId(), resManager.getTbWanchengDrawableId());
			// FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent with the same
			// request code, so a tap opens this file's installer.
			notification.contentIntent = PendingIntent.getActivity(task.context, notifId, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// Assigning rather than OR-ing drops every earlier flag, FLAG_NO_CLEAR included, so
			// the notification goes away when tapped.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			task.context.startActivity(install);
			break;
		default:
			// Unknown codes return before notify, leaving the notification as it was.
			return;
		}
		((NotificationManager) task.context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(notifId, notification);
	}
}
