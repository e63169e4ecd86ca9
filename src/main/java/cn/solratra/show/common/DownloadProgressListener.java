/*
 * Bridges FileDownloader callbacks to an ad task. Progress and completion become messages on
 * task.handler carrying the task: what=1 with total and downloaded sizes, what=2 when done.
 * Completion also updates the NotifDataDao record. For downloads listed in
 * WallActivity.downloadingTasks it also changes the wall state and syncs the ad group through
 * AdDownloadHelper.updateAdTaskState.
 */
package cn.solratra.show.common;

import android.os.Bundle;
import android.os.Message;

import cn.solratra.base.util.Logger;
import cn.solratra.show.activity.WallActivity;
import cn.solratra.show.dialog.AppUtils;

// 文件下载器监听器
final class DownloadProgressListener implements DownloadCallback {
    
	// 执行广告下载操作的任务队列
	private ApkDownloadRunnable callback;
		
	// 广告下载任务
	private final ApkDownloadThread task;

	// 文件下载器
	private final FileDownloader fileInfo;
	
	// 通知数据对象
	private final NotifDataDao finisher;
   	
   	// 构造器
   	DownloadProgressListener(ApkDownloadRunnable callback, ApkDownloadThread task, 
   			FileDownloader fileInfo, NotifDataDao finisher) 
   	{
   		this.callback = callback;
   		this.task     = task;
   		this.fileInfo = fileInfo;
   		this.finisher = finisher;
   	}
   	
   	// 文件下载结束方法
   	@Override
   	public void onComplete() 
   	{
   		Message m = task.handler.obtainMessage();
   		
   		// Downloads without a group drop their record outright; grouped ones keep it with state 2.
   		if (task.group == null)
   			NotifDataDao.deleteRecord(task.adItem.getId(), true);
   		else
   			NotifDataDao.updateDownOverState(task.adItem.getId(), 2, false);
   			
   		System.out.println("send finished");
   		
   		m.what = 2;
   		m.obj  = task;
   		task.handler.sendMessage(m);	// 发送消息给广告下载task的handler
   		
   		// The wall entry is removed after changeState and before updateAdTaskState, which deletes
   		// the record only when finisher is non-null.
   		if (WallActivity.downloadingTasks.containsKey(task.adItem.getId()) ) {	// 如果该广告任务的ID包含在Wall的下载任务中
   			// 更新Wall界面中该任务的状态并移除该任务
   			AppUtils.changeState(task.context, task.adItem.getId(), 2, 3);
   			WallActivity.downloadingTasks.remove(task.adItem.getId());
   			
   			// 更新广告状态
   			AdDownloadHelper.updateAdTaskState(task, finisher);
   		}
   	}

   	// 文件下载进行中方法
   	@Override
   	public void onProgress(int size) 
   	{
   		Message m = task.handler.obtainMessage();
   		m.obj = task;
   		
   		// 在bundle中存储数据
   		Bundle b = new Bundle();
   		// The total is read from fileInfo on every call; size is the count passed in by the
   		// downloader.
   		b.putInt("totleSize", fileInfo.getContentLength());
   		b.putInt("downSize", size);

   		Logger.debug("download", "apkfiledownloadutiles   downsize:  "+size+"   total: "+fileInfo.getContentLength());
   		
   		m.setData(b);
   		
   		// Only tasks already listed in downloadingTasks get their stored size updated; others are
   		// never added here.
   		if (WallActivity.downloadingTasks.containsKey(task.adItem.getId())) {
   			WallActivity.downloadingTasks.put(task.adItem.getId(), size);
   		}
   		
   		m.what = 1;
   		task.handler.sendMessage(m);
   	}
}
