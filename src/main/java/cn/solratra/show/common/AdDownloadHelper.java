/*
 * Turns an ad click or a download link into a saved APK. It works out a file name and picks a free
 * path under GlobalData.downloadDir/appKey. It then posts a non-clearable waiting notification and
 * starts DownloadNotifiService with the file, ad, group and notification as extras.
 * startAdDownload first follows redirects so the final URL can name the file, while
 * openOrDownloadAd names it from the ad URL and opens the installer instead when that file already
 * exists. Both cancel the previous AdLoader download before posting, and updateAdTaskState later
 * copies an item's state from AdLoader's pool groups to the matching wall item.
 */
package cn.solratra.show.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.net.ProxyHelper;
import cn.solratra.base.util.Logger;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.util.GlobalData;

/**
 * @desc 广告下载公用类
 */
public final class AdDownloadHelper {

	// 各广告下载共用的任务：其 run 同步执行，下载逐个进行
	static ApkDownloadRunnable currentListener = new ApkDownloadRunnable();
	
	public static Handler handler = new DownloadHandler();
	
	/**
	 * 访问URL地址，获取跳转后的最终地址（如果有多级跳转的话）
	 * @param ctx
	 * @param urlSource
	 * @return
	 */
	private static String resolveRedirectUrl(BaseApplication ctx, String urlSource)
	{
		// Stays null if any step below throws, which startAdDownload treats like an unresolved
		// URL.
		String urlResoluted = null;
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(urlSource);

			// ProxyHelper decides per call whether a proxy applies; a null result means a direct
			// connection.
			Proxy proxy = ProxyHelper.getProxy(ctx);
					
			if (proxy != null)
			{
				conn = (HttpURLConnection) url.openConnection(proxy); // connect by proxy
			}
			else
			{
				conn = (HttpURLConnection) url.openConnection(); // default connect
			}
					
			// Short 1200 ms timeouts bound how long resolving can take; a timeout lands in the
			// catch and the method returns null.
			conn.setConnectTimeout(1200); // set connect timeout.
			conn.setReadTimeout(1200);	  // set read timeout.
					
			conn.setDoInput(true);
			if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				conn.setRequestProperty("Connection", "close");  
			}
			conn.connect(); // connect now....

			// HttpURLConnection follows same-protocol redirects by default, so once the response
			// code is read getURL() holds the last hop rather than urlSource.
			conn.getResponseCode(); // 触发请求，以获取跳转后的地址

			urlResoluted = conn.getURL().toString();
					
			Logger.error("test", "realurl = "+urlResoluted);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Disconnecting in finally releases the connection both after success and after an
			// exception.
			if (conn != null)
				conn.disconnect();
		}
		return urlResoluted;
	}
	/**
	 * Derives a local APK name from a URL: it takes the text after the last '/', drops any query,
	 * then forces a .apk suffix by replacing the last extension or appending one. Example:
	 * '/a/b/game.zip?v=1' becomes 'game.zip?v=1', then 'game.zip', then 'game.apk', and 'tool'
	 * becomes 'tool.apk'. A null path throws NullPointerException.
	 */
	public static String fileNameFromUrl(String path)
	{
		String fileLocalName = path.substring(path.lastIndexOf('/') + 1);
		int loc = fileLocalName.indexOf("?"); 	// 去除Url尾部参数字段
		if (loc != -1)
			fileLocalName = fileLocalName.substring(0, loc);
		
		////////////////////////////////////////////////////////////////
		// 得到文件名后再转换为.apk后缀
		if (!fileLocalName.toLowerCase().endsWith(".apk")) {
			// Only the last extension is stripped, so 'a.tar.gz' gives 'a.tar.apk'.
			loc = fileLocalName.lastIndexOf(".");
			if (loc != -1)
				fileLocalName = fileLocalName.substring(0, loc);
			fileLocalName = fileLocalName + ".apk";
		}
		
		return fileLocalName;
	}
	
	/**
	 * 根据下载链接下载广告
	 * @param ctx		上下文Context
	 * @param notifId		通知ID
	 * @param urlSource	广告链接
	 * @param advertId	广告文件名
	 */
	public static void startAdDownload(Context ctx, 
			int notifId, String urlSource, String advertId, boolean sendTrackLink)
	{
		// The application object must be a BaseApplication, otherwise this cast throws
		// ClassCastException.
		final BaseApplication ctxBase = (BaseApplication) ctx.getApplicationContext();
		
		// init some values
		NotifyResourceIds resManager = NotifyResourceIds.getInstance();
		// Resources and config are loaded first because every notification id used below comes
		// from resManager and appKey from the config.
		resManager.loadResources(ctxBase);
		ctxBase.initConfig();
		int appKey = ctxBase.getAppKey();
		
		// resolve the real url
		String urlResoluted = resolveRedirectUrl(ctxBase, urlSource);
		
		// Falls back when redirects could not be resolved or led nowhere new: the caller's
		// advertId is kept, or a fixed name is used when it is null. Only a different final URL
		// renames the file.
		if (urlResoluted == null || urlSource.equals(urlResoluted))	// try failed.
		{
			if (advertId == null)
			{
				advertId = "t67emsa221sasrh2.apk";
			}
		}
		else	// 使用解析来的最终URL地址作为广告文件命名
		{
			advertId = fileNameFromUrl(urlResoluted);
		}
		Logger.debug("downloadByClickAd", "filename: " + advertId);

		// 设置广告下载的保存路径
		File targetDir = new File(GlobalData.downloadDir + "/" + appKey + "/" + advertId);	// 保存到SD卡中
		Logger.debug("downloadByClickAd", "file: " + targetDir.getAbsolutePath() + "  isexit " + targetDir.exists());
		// Picks the first free name by inserting '-i' before the last dot: with 'app.apk' present,
		// 'app-1.apk' is tried, then 'app-2.apk', and so on. This relies on advertId containing a
		// '.', which the fixed fallback and fileNameFromUrl names always do.
		int i = 1;	// 拷贝从1开始，不从0开始
		while(targetDir.exists())
		{
			int loc = advertId.lastIndexOf('.');
			targetDir = new File(GlobalData.downloadDir + "/" + appKey + "/"
					+ advertId.substring(0, loc) + "-" + i + advertId.substring(loc));
			i++;
		}
		
		// 取消之前的下载
		AdLoader.getInstance().cancelPrevious();
		
		// 构建一个Notification的状态栏通知，通知用户广告下载中
		NotificationManager mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 准备下载通知面板
		Notification mNotification = new Notification(
				resManager.getTubiaoId(), "准备下载，请稍后...", System.currentTimeMillis());
		mNotification.icon = resManager.getLoadingAnimId(); // loading animation
		mNotification.contentView = new RemoteViews(ctx.getPackageName(),
				resManager.getDownLayoutId());
		mNotification.contentView.setImageViewResource(resManager.getDoneViewId(),
				resManager.getWancheng2DrawableId());
		mNotification.contentView.setTextViewText(
				resManager.getTitleTextId(), advertId + " 等待中...");
		mNotification.contentView.setTextViewText(
				resManager.getProgressTextId(), "上一个任务完成后自动开始");
		mNotification.contentView.setImageViewResource(
				resManager.getStateViewId(), resManager.getDengdaiDrawableId());
		////////////////////////////////////////////////////////////////
		// 这里构建一个广告对象、通知对象和除广告Group外的所有参数
		AdItem ad2down = new AdItem();
		// notifId doubles as the ad id, so the notification and the item share one identifier.
		ad2down.setId(Integer.toString(notifId));
		
		//对广告对象设置字段
		ad2down.setUrl(urlSource);
		ad2down.setFileName(advertId);
		
		Intent mIntent = new Intent(ctx, DownloadNotifiService.class);
		mIntent.putExtra("flag", 102);	// 意图flag为102
		// notifId is also the PendingIntent request code, so each download keeps its own tap
		// intent and FLAG_UPDATE_CURRENT only refreshes extras for the same id.
		mNotification.contentIntent = PendingIntent.getService(ctx, notifId, mIntent
				, PendingIntent.FLAG_UPDATE_CURRENT);
		// FLAG_NO_CLEAR keeps the user from clearing this notification.
		mNotification.flags |= Notification.FLAG_NO_CLEAR;
		
		// The waiting panel is posted before the service is started.
		mNotificationManager.notify(notifId, mNotification);
		
		////////////////////////////////////////////////////////////////
		// 启动后台下载服务，传入的adGroup参数为null 
		startDownloadService(ctx, targetDir, null
				, ad2down, mNotification, sendTrackLink);
	}
	
	/**
	 * 广告单项点击处理：已下载则安装，否则开始下载
	 * @param ctx
	 * @param adGroup
	 * @param ad
	 * @param sendTrackLink
	 */
	public static void openOrDownloadAd(Context ctx, 
			AdGroup adGroup, AdItem ad, boolean sendTrackLink)
	{
		final BaseApplication ctxBase = (BaseApplication) ctx.getApplicationContext();

		/////////////////////////////////////////////////////////////////////////
		// init somethings
		ctxBase.initConfig(); 
		NotifyResourceIds resManager = NotifyResourceIds.getInstance();
		resManager.loadResources(ctxBase);
		/////////////////////////////////////////////////////////////////////////
		
		int appKey = ctxBase.getAppKey();
		// No redirect is resolved here; the name comes straight from the ad URL and the path adds
		// the ad id as a folder, so the same ad always maps to the same file.
		String advertId = fileNameFromUrl(ad.getUrl());
		
		// 获取下载文件的待保存路径
		File targetDir = new File(GlobalData.downloadDir + "/" + appKey + "/" 
				+ ad.getId() +"/"+ advertId);	// 准备保存到SD卡中
		Logger.debug("downloadByClickAd", "file: " + targetDir.getAbsolutePath() + "  isexit " + targetDir.exists());

		///////////////////////////////////////////////////////////////////////////////////////////
		if (targetDir.exists())
		{
			//打开下载好的文件
			try
			{
				// 触发一个Android Intent，唤醒本地接收处理程序
				Uri uri = Uri.fromFile(targetDir);
				// A VIEW intent with the APK MIME type hands the saved file to the system
				// installer; FLAG_ACTIVITY_NEW_TASK is needed because ctx may not be an Activity.
				Intent mIntent = new Intent(Intent.ACTION_VIEW);
				mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ctx.startActivity(mIntent);
			}catch (Exception e){
				// A failure to launch is only printed; no download is started in its place.
				e.printStackTrace();
			}
		}else
		{
			// 取消之前的下载
			AdLoader.getInstance().cancelPrevious();
			
			// 准备工作->显示或更新状态栏消息 -> 真正进行下载
			NotificationManager mNotificationManager = (NotificationManager) ctx
					.getSystemService(Context.NOTIFICATION_SERVICE);
		
			// 准备下载通知面板
			Notification mNotification = new Notification(
					resManager.getTubiaoId(), ad.getTitle()+"准备下载，请稍后...", System.currentTimeMillis());
			mNotification.icon = resManager.getLoadingAnimId(); // loading animation
			mNotification.contentView = new RemoteViews(ctx.getPackageName(),
					resManager.getDownLayoutId());
			mNotification.contentView.setImageViewResource(resManager.getDoneViewId(),
					resManager.getWancheng2DrawableId());
			mNotification.contentView.setTextViewText(
					resManager.getTitleTextId(), ad.getTitle() + " 等待中...");
			mNotification.contentView.setTextViewText(
					resManager.getProgressTextId(), "上一个任务完成后自动开始");
			mNotification.contentView.setImageViewResource(
					resManager.getStateViewId(), resManager.getDengdaiDrawableId());
			
			Intent mIntent = new Intent(ctx, DownloadNotifiService.class);
			mIntent.putExtra("flag", 102);	// 意图flag为102
			// ad.getId() must parse as an int; it is both request code and notification id, so a
			// later notify with the same id replaces this panel.
			mNotification.contentIntent = PendingIntent.getService(ctx, Integer.parseInt(ad.getId())
					, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mNotification.flags |= Notification.FLAG_NO_CLEAR;
			mNotificationManager.notify(Integer.parseInt(ad.getId()), mNotification);
			
			startDownloadService(ctx, targetDir, adGroup
					, ad, mNotification, sendTrackLink);
		}
	}
	
	//启动后台下载的service
	private static void startDownloadService(Context ctx, File target, AdGroup adGroup
			, AdItem ad, Notification notification, boolean isTrackLinkAd)
	{
		// All parameters travel as Intent extras; flag 103 marks this start request, distinct from
		// the 102 in the notification's tap intent, and adGroup is null for link downloads.
		Intent intent = new Intent(ctx, DownloadNotifiService.class);
		intent.putExtra("file", target);
		intent.putExtra("adGroup", adGroup);
		intent.putExtra("advertisement", ad);
		intent.putExtra("notification", notification);
		intent.putExtra("isWall", false);
		intent.putExtra("flag", 103);
		intent.putExtra("sendTongji", isTrackLinkAd);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startService(intent);
	}
	
	// 下载完成后，修改本地广告Group的状态
	public  static void updateAdTaskState(ApkDownloadThread task, NotifDataDao finisher)
	{
		// Nothing to sync for downloads without a group or before AdLoader has an instance.
		if (task.group == null || AdLoader.instance == null)
			return;
		
		AdLoader adLoader = AdLoader.getInstance();
		if ( adLoader.getWallGroups() == null || adLoader.getPoolGroups() == null
				|| adLoader.getWallGroups().size() == 0 )
			return;
		
		// Groups and items are found by indexOf, so their equals decides the match; a miss in
		// either list ends the method without changes.
		int ind = adLoader.getWallGroups().indexOf(task.group);	// 获取Wall中广告组中的位置
		if (ind == -1) 
			return;
		
		List<AdItem> adListOrigin = adLoader.getWallGroups().get(ind).getItems();			// 广告组中的广告列表
		int ind2 = adListOrigin.indexOf(task.adItem);	// 广告在Wall中的广告列表的位置
		if (ind2 == -1) 
			return;
		
		AdItem targetItem = adListOrigin.get(ind2);		// 在Wall获取广告列表中的广告
		
		ind = adLoader.getPoolGroups().indexOf(task.group);		// 获取Pool中广告组中的位置
		if (ind == -1)
			return;
		
		List<AdItem> adListOrigin2 = adLoader.getPoolGroups().get(ind).getItems();			// 广告组中的广告列表
		ind2 = adListOrigin2.indexOf(task.adItem);					// 广告在Pool中的广告列表的位置
		if (ind2 == -1)
			return;
		
		AdItem sourceItem = adListOrigin2.get(ind2);	// 在Pool获取广告列表中的广告
		// Only the state is copied, from the pool copy of the item to the wall copy.
		targetItem.setState( sourceItem.getState() );	// 直接把原来的状态复制到广告列表中要点击的广告状态上
			
		// Listeners are notified before the record is deleted; a null finisher keeps the
		// NotifDataDao record.
		AdLoader.getInstance().notifyDataChanged();
		// finisher为null时不删除记录
		if (finisher != null)
			NotifDataDao.deleteRecord(task.adItem.getId(), false);
	}

}
