package cn.solratra.show.common;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import java.io.File;

import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;

/**
 * 文件下载线程
 * 
 * <br/>
 */
public final class ApkDownloadThread extends Thread {

	AdItem adItem;// 广告实体
	AdGroup group;
	Context context;
	File file;// 下载文件
	Handler handler;// 消息
	Notification notification;// 通知栏
	boolean showInWall; // 是否展示在墙上

	/**
	 * 
	 * 构造方法
	 * 
	 * @param context
	 * @param target
	 * @param handler
	 * @param file
	 * @param group
	 * @param adItem
	 * @param notification
	 * @param showInWall
	 */
	public ApkDownloadThread(Context context, Runnable target, Handler handler,
			File file, AdGroup group, AdItem adItem,
			Notification notification, boolean showInWall) {
		super(target);
		this.context = context;
		this.adItem = adItem;
		this.group = group;
		this.notification = notification;
		this.handler = handler;
		this.file = file;
		this.showInWall = showInWall;
	}

	/**
	 * 重写equals方法
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ApkDownloadThread other = (ApkDownloadThread) obj;
		if (adItem == null) {
			if (other.adItem != null) {
				return false;
			}
		} else if (!adItem.equals(other.adItem)) {
			return false;
		}
		return true;

	}

}
