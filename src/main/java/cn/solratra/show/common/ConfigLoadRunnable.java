/*
 * Polls the server until the ad loader is ready or stopped: each pass fetches the config from the
 * stored switch URL, stores the returned URLs in prefs, loads the cached ads and notifies
 * listeners. If updates are pending or the cache is not marked latest, it fetches the content
 * list, reconciles pending download records, merges new item details into adList and updateList,
 * then either starts downloads or makes the new list live and returns. Passes repeat 900 ms apart,
 * and a socket timeout or IO failure just leads to another pass.
 */
package cn.solratra.show.common;

import android.content.Context;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.util.Logger;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.bean.ShowConfig;
import cn.solratra.show.dialog.AppUtils;
import cn.solratra.show.dialog.ConfigParser;
import cn.solratra.show.dialog.PrefsStore;

/**
 * 获取配置参数线程(客户端通过http协议向服务器获取program服务初始化数据包括包名接口等)
 * 
 * <br/>
 */
final class ConfigLoadRunnable implements Runnable {

	/**
	 * True only until the first pass ends, so the first fetch happens without waiting.
	 */
	private boolean firstRun;// 是否是第一次调用标志

	private final BaseApplication app;
	private AdLoader manager;

	ConfigLoadRunnable(AdLoader manager, BaseApplication app) {
		this.manager = manager;
		this.app = app;
		this.firstRun = true;
	}

	@Override
	public final void run() {
		// The loop ends on manager.ready or manager.stopped; the branches that return end it
		// early, while the download branch falls back to this check.
		while (!manager.ready && !manager.stopped) {
			try {
				if (!firstRun) { // do not sleep on the first run
					Thread.sleep(900);
				}
				firstRun = false;
				String switchUrl = PrefsStore.getString(manager.context,
						"newSwitchUrl");
				String configUrl = AppUtils.buildUrl(manager.context,
						switchUrl);

				Logger.log("ShowViewManager", "initShowView  configUrl:"
						+ configUrl);
				String configData = HttpTextFetcher.fetchText(configUrl,
						app);

				ShowConfig.setInstance(ConfigParser.parseConfig(configData));// 创建或实例化的广告要求配置信息唯一实例
				// 分别向prefs保存各个url
				PrefsStore.putString(manager.context, "newContentUrl",
						ShowConfig.getInstance().getContentUrl());
				PrefsStore.putString(manager.context, "newIcongroupUrl",
						ShowConfig.getInstance().getIcongroupUrl());
				PrefsStore.putString(manager.context, "newJumpUrl",
						ShowConfig.getInstance().getJumpUrl());
				PrefsStore.putString(manager.context, "newLogUrl",
						ShowConfig.getInstance().getLogUrl());
				// The switch URL is written back, so the next pass requests the config from the
				// newest address.
				PrefsStore.putString(manager.context, "newSwitchUrl",
						ShowConfig.getInstance().getSwitchUrl());
				Logger.log("sssss", "showViewConfig init finished");

				AdLoader.loadCache(manager);// 加载缓存数据

				Logger.log("sssss", "av list size  = " + manager.adList.size());
				// All listeners get onAdShown before notifyReady runs, both while holding the
				// listeners lock.
				synchronized (manager.listeners) {
					for (AdActionListener listener : manager.listeners) {
						if (listener == null) {
							continue;
						}
						System.out.println("listeners go to");
						listener.onAdShown();
					}
					AdLoader.notifyReady(manager);
				}
				Logger.log("swith", "initshwoview gotSwitchFlag = "
						+ manager.switchFlag);

				synchronized (manager.listeners) {
					for (AdActionListener listener : manager.listeners) {
						if (listener == null) {
							continue;
						}
						System.out.println("listeners go to");
						listener.onAdClosed();

					}
				}

				// 有待更新的广告或者缓存不是最新时重新获取数据
				if (manager.updateList.size() != 0
						|| !manager
								.context
								.getSharedPreferences(
										"SHARESHOW",
										Context.MODE_PRIVATE)
								.getBoolean("is_latest", false)) {
					PrefsStore.setLatest(manager.context, false);
					// Stays true only when no group in adList has model 2; it decides which of the
					// later onAdClosed rounds fires.
					boolean noModel2Group = true;
					for (AdGroup adg : manager.adList) {
						if (adg.getModel() == 2) {
							noModel2Group = false;
						}
					}

					if (!noModel2Group) {
						for (AdActionListener listener : manager.listeners) {
							if (listener == null) {
								continue;
							}
							listener.onAdClosed();

						}
					}
					String contentUrl = PrefsStore.getString(
							manager.context,
							"newContentUrl");
					String dataUrl = AppUtils.buildUrl(manager.context,
							contentUrl);
					Logger.log("ShowViewManager", "initShowView  dataUrl:"
							+ dataUrl);
					String downlodeListsData = HttpTextFetcher
							.fetchText(dataUrl, app);
					
					ShowConfig.getInstance().setContentData(downlodeListsData);
					manager.newList = ConfigParser
							.parseAdGroups(downlodeListsData);

					// 检查未完成的和向用户发送的消息并修改adList相应内容
					NotifDataDao db = new NotifDataDao(
							manager.context);
					ArrayList<NotifRecord> nrs = db
							.queryNotifRecords(2);
					if (nrs != null && nrs.size() != 0) {
						// Walks the records with is_down_over 2 from the end; records whose group
						// model is 0 are deleted and skipped.
						for (int i = nrs.size() - 1; i >= 0; i--) {
							NotifRecord nr = nrs.get(i);
							if (nr.getGroupModel() == 0) {
								NotifDataDao
										.deleteRecord(nr.getAdId(), true);
								continue;
							}
							// The probes carry only an id, so the indexOf lookups rely on AdGroup
							// and AdItem equality matching by id; the item must be found in both
							// adList and newList before its local icon is copied and its record
							// deleted.
							AdGroup ag = new AdGroup();
							ag.setId(nr.getGroupId());
							AdItem probe = new AdItem();
							probe.setId(nr.getAdId());
							int agIndex = manager.adList.indexOf(ag);
							if (agIndex != -1) {
								List<AdItem> items = manager.adList
										.get(agIndex).getItems();
								int aIndex = items.indexOf(probe);
								if (aIndex != -1) {
									AdItem ai = items.get(aIndex);
									agIndex = manager.newList
											.indexOf(ag);
									if (agIndex != -1) {
										items = manager.newList.get(
												agIndex).getItems();
										aIndex = items.indexOf(probe);
										if (aIndex != -1) {
											AdItem tmpI = items.get(aIndex);
											ai.setIcon(tmpI.getLocalIcon());
											AdLoader
													.getInstance()
													.saveState();
											NotifDataDao
													.deleteRecord(
															nr.getAdId(),
															false);
										}
									}
								}
							}

						}
					}

					// hasUpdates runs before the merge; with no model-2 group, an update triggers
					// one more onAdClosed round.
					boolean hasUpdate = AdLoader.hasUpdates(manager);
					if (noModel2Group && hasUpdate) {
						for (AdActionListener listener : manager.listeners) {
							if (listener == null) {
								continue;
							}
							listener.onAdClosed();
						}
					}
					if (manager.newList != null) {// 已经更新了
						for (AdGroup newAdGroup : manager.newList) {
							// Groups present in adList get their matching items' title, icon,
							// content and url overwritten from the new list; groups known only to
							// updateList get the same there, and groups in neither are skipped.
							if (manager.adList.contains(newAdGroup)) {// 判断是否新的group也存在旧的里面
								List<AdItem> items = manager.adList
										.get(manager.adList
												.indexOf(newAdGroup))
										.getItems();
								for (AdItem newItem : newAdGroup
										.getItems()) {// 信息更新
									if (items.contains(newItem)) {
										int pos = items
												.indexOf(newItem);
										AdItem adInfo = items.get(pos);
										adInfo.setTitle(newItem
												.getTitle());// 标题
										adInfo.setIcon(newItem.getIcon());// 图标
										adInfo.setContent(newItem.getContent());// 发布内容
										adInfo.setUrl(newItem
												.getUrl());
									}
								}
							} else {
								if (manager.updateList.contains(newAdGroup)) {
									List<AdItem> items = manager.updateList
											.get(manager.updateList
													.indexOf(newAdGroup))
											.getItems();
									for (AdItem newItem : newAdGroup
											.getItems()) {
										if (items.contains(newItem)) {
											int pos = items
													.indexOf(newItem);
											AdItem adInfo = items.get(pos);
											adInfo.setTitle(newItem
													.getTitle());
											adInfo.setIcon(newItem
													.getIcon());
											adInfo.setContent(newItem.getContent());// 发布内容
											adInfo.setUrl(newItem
													.getUrl());
										}
									}

								}

							}
						}
						manager.saveState();// 保存处理过的adlist到文件
						AdLoader.refreshViews(manager);
					}
					// 开始执行更新列表的方法
					if (manager.updateList.size() != 0)// 只有大于0的时候才执行更新
					{
						AdLoader.startDownloads(manager);
						AdLoader.saveAds(manager);
						if (manager.configThread == null) {
							manager.startLoading(manager.context);
						}
					} else {
						// Nothing to download: newList becomes the live list and the cache is
						// marked latest, ending the thread.
						AdLoader.clearAds(manager);
						AdLoader.saveAds(manager);
						manager.adList = manager.newList;
						manager.saveState();
						PrefsStore.setLatest(manager.context, true);
						return;
					}

				} else {// 只有avaliablelist
					// Reached when updateList is empty and the cache is already latest; the cached
					// list is kept as newList so refreshViews shows it.
					AdLoader.clearAds(manager);
					AdLoader.saveAds(manager);
					manager.newList = manager.adList;
					AdLoader.refreshViews(manager);
					return;
				}
			} catch (SocketTimeoutException e) {
				// 超时后重新请求
			} catch (IOException e) {
				// An IO failure clears the ads and the loop retries after the 900 ms sleep, while
				// a timeout retries without clearing; the timeout catch must come first since
				// SocketTimeoutException is an IOException.
				e.printStackTrace();
				AdLoader.clearAds(manager);
			} catch (InterruptedException e) {
				// An interrupt is only printed and the loop keeps running, so stopping depends on
				// the stopped flag.
				e.printStackTrace();
			}
		}
	}

}
