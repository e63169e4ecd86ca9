/*
 * Runs one download on an ApkDownloadThread: it marks the download record as in progress, strips
 * the extension from the thread's file name and hands a FileDownloader a progress listener. If
 * download returns false or anything throws, it deletes the record, drops the ad from
 * WallActivity.downloadingTasks and posts a what=0 message carrying the thread.
 */
package cn.solratra.show.common;

import android.os.Message;

import cn.solratra.base.util.Logger;
import cn.solratra.show.activity.WallActivity;

/**
 * 文件下载运行类
 * 
 * <br/>
 */
public final class ApkDownloadRunnable implements Runnable {


	@Override
	public final synchronized void run() {

		// This runnable must be the target of an ApkDownloadThread; the cast sits outside the try,
		// so on any other thread run ends with a ClassCastException.
		ApkDownloadThread dt = (ApkDownloadThread) Thread.currentThread();
		// Built before the static NotifDataDao calls because the constructor creates the shared
		// DbManager they lock on.
		NotifDataDao db = new NotifDataDao(dt.context);
		try {
			Logger.log("notifthread", " MyApkDownloadRunnable run" + " thread: "
					+ dt.adItem.getId());

			if (null == dt.group) {

				NotifDataDao.updateDownOverState(dt.adItem.getId(),
						1, true);
			} else {

				NotifDataDao.updateDownOverState(dt.adItem.getId(),
						1, false);
			}

			// The downloader gets the name without its extension, e.g. "game.apk" gives "game"; a
			// name with no dot gives -1, substring throws, and the catch cleanup runs.
			int pos = dt.file.getName().lastIndexOf(".");
			FileDownloader loader = new FileDownloader(dt.context,
					dt.adItem.getUrl(), dt.file.getParentFile(),
					dt.file.getName().substring(0, pos), (byte) 0);
			// 应用
			if (dt.showInWall) {
				WallActivity.downloaders.add(loader);
			}

			// 下载完毕后删除数据库相关记录
			if (!loader.download(new DownloadProgressListener(this,
					dt, loader, db))) {
				if (null == dt.group) {
					NotifDataDao.deleteRecord(dt.adItem.getId(), true);
				} else {
					NotifDataDao.deleteRecord(dt.adItem.getId(), false);
				}

				Message msg = dt.handler.obtainMessage();
				msg.what = 0;
				msg.obj = dt;
				dt.handler.sendMessage(msg);
				if (WallActivity.downloadingTasks.containsKey(dt.adItem
						.getId())) {
					WallActivity.downloadingTasks.remove(dt.adItem.getId());
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("download", "MyApkDownloadRunnable:  "
					+ e.getMessage()

					+ "url : " + dt.adItem.getUrl());

			if (null == dt.group) {
				NotifDataDao.deleteRecord(dt.adItem.getId(), true);
			} else {
				NotifDataDao.deleteRecord(dt.adItem.getId(), false);
			}

			if (WallActivity.downloadingTasks.containsKey(dt.adItem
					.getId())) {
				WallActivity.downloadingTasks.remove(dt.adItem.getId());
			}
			if (dt == null || dt.handler == null) {
				return;
			}

			Message msg = dt.handler.obtainMessage();
			msg.what = 0;
			msg.obj = dt;
			dt.handler.sendMessage(msg);

		}
	}

}
