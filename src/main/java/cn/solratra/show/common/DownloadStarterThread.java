/*
 * Waits in one-second steps until the loader is ready, then reloads the cache, recomputes updates,
 * sorts updateList with AdGroupComparator and starts downloads, first with 1 and then with 2,
 * passing reloadFlag through both, saves state and ends.
 */
package cn.solratra.show.common;

import java.util.Collections;

import cn.solratra.base.util.Logger;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.dialog.ConfigParser;

/**
 * 下载文件线程
 * 
 */
final class DownloadStarterThread extends Thread {

	private final boolean reloadFlag;
	private AdLoader manager;

	DownloadStarterThread(AdLoader manager, boolean reloadFlag) {
		this.manager = manager;
		this.reloadFlag = reloadFlag;
	}

	@Override
	public final void run() {
		// Polling stops once stopped or cancelled is set; the sleep comes first, so even a ready
		// loader waits at least one second.
		while (!manager.stopped && !manager.cancelled) {
			try {
				Thread.sleep(1000);
				if (manager.ready) {
					AdLoader.loadCache(manager);
					AdLoader.hasUpdates(manager);
					Logger.log("init",
							"showviewmnagager     startDownLoadFile()  avialiablselists:"
									+ " " + ConfigParser.toLogString(manager.adList));
					Logger.log("init",
							"showviewmnagager     startDownLoadFile()  updatelists :"
									+ " " + ConfigParser.toLogString(manager.updateList));
					Collections.sort(manager.updateList,
							new AdGroupComparator(this));
					for (AdGroup group : manager.updateList) {
						System.out.println("dskkkdjkjkskdjkfjdkfjk" + group.getModel());
					}
					AdLoader.startDownload(
							manager,
							1, reloadFlag);
					AdLoader.startDownload(
							manager,
							2, reloadFlag);
					manager.saveState();
					return;
				}
			} catch (Exception e) {
				// A failure saves the current state and the loop tries again on the next tick.
				e.printStackTrace();
				manager.saveState();
			}
		}

	}

}
