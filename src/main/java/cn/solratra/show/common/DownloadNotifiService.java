/*
 * Starts one ad download for each command whose flag extra is 103, ignoring any other. It reads
 * the file, group, ad and prebuilt notification from the intent, records the download, marks the
 * ad in WallActivity.downloadingTasks, sends a click statistic if asked, then starts a new
 * ApkDownloadThread wired to AdDownloadHelper's shared listener and handler.
 */
package cn.solratra.show.common;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;

import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.dialog.AppUtils;

/**
 * 广告下载服务：flag 为 103 时开始下载 intent 中的广告（file、adGroup、advertisement、notification、
 * isWall、sendTongji）。各下载共用 AdDownloadHelper 的一个 ApkDownloadRunnable，所以逐个进行。
 */
public class DownloadNotifiService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getIntExtra("flag", 0) == 103) {
			File file = (File) intent.getSerializableExtra("file");
			AdGroup group = (AdGroup) intent.getSerializableExtra("adGroup");
			AdItem ad = (AdItem) intent.getSerializableExtra("advertisement");
			Notification notification = intent.getParcelableExtra("notification");

			// 记下下载记录：按链接下载的以通知id记录，广告以广告id和广告组记录
			new NotifDataDao(this);
			if (group == null) {
				NotifDataDao.addNotifRecord(Integer.parseInt(ad.getId()), ad.getUrl());
			} else {
				NotifDataDao.addAdRecord(group, ad);
			}
			WallActivity.downloadingTasks.put(ad.getId(), 0);
			if (intent.getBooleanExtra("sendTongji", false)) {
				AppUtils.sendTongji(this, 2, ad.getId());
			}

			new ApkDownloadThread(this, AdDownloadHelper.currentListener, AdDownloadHelper.handler,
					file, group, ad, notification, intent.getBooleanExtra("isWall", false)).start();
		}
		// START_NOT_STICKY: the system does not recreate the service after killing it unless
		// commands are pending, so an interrupted download is not resumed.
		return START_NOT_STICKY;
	}
}
