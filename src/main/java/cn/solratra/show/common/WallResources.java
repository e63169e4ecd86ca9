/*
 * Collects, in static fields, device and business values named by the query format strings below:
 * IMEI, IMSI, cid, sid, model, OS version, locale, app version, screen size and last network
 * location. These sit alongside the server base address and page names. The one instance from
 * getInstance also holds Android resource ids, looked up by name, for a download notification and
 * for the wall's main, list and grid layouts. init fills in both sets: the static device values
 * first, then every resource id. Until init runs, the statics keep their literal defaults and the
 * ids stay 0.
 */
package cn.solratra.show.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;

/**
 * 积分墙资源管理
 */
public final class WallResources {

	/**
	 * 与业务相关
	 */
	private static int cid = 0;
	/**
	 * cid and sid are taken from the application in init and fill the two %d slots of the format
	 * strings.
	 */
	private static int sid = 0;
	/**
	 * Device id from TelephonyManager. It stays "" when the manager is missing or when
	 * StringUtils.isEmpty reports the returned value empty.
	 */
	private static String imei = "";
	/**
	 * Subscriber id, handled the same way as imei.
	 */
	private static String imsi = "";

	/**
	 * 与服务器相关的 常量
	 */
	private static String deviceType = "android";
	/**
	 * Set from Build.MODEL in init.
	 */
	private static String deviceName = "";
	/**
	 * Width and height in pixels joined by "x", for example "720x1280".
	 */
	private static String deviceResolution = "";
	private static String osVersion = "";
	/**
	 * Country and language of Locale.getDefault() at the time init ran, for example "CN" and "zh".
	 */
	private static String countryCode = "";
	private static String language = "";
	/**
	 * versionName of this app's own package.
	 */
	private static String appVersion = "";
	/**
	 * Fixed at "2"; init does not change it.
	 */
	private static String sdkVersion = "2";
	/**
	 * Location.toString() of the last known network-provider fix, or "" when there is none.
	 */
	private static String location = "";
	/**
	 * Pixels from the default display's metrics; stays 0 when no WindowManager is returned.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;

	/**
	 * Base address ending in "/", so a page name can be appended directly.
	 */
	private static String adBaseUrl = "http://ads.example/ad/";
	/**
	 * 广告服务器接口常量
	 */
	private static String configPage = "config.jsp";
	private static String bannerPage = "banner.jsp";
	private static String listPage = "list.jsp";
	/**
	 * Four placeholders in the order imei, imsi, cid, sid: String.format(paramsFormat, "a", "b",
	 * 1, 2) gives "?imei=a&imsi=b&cid=1&sid=2".
	 */
	private static String paramsFormat = "?imei=%s&imsi=%s&cid=%d&sid=%d";
	/**
	 * Thirteen placeholders: the four of paramsFormat, then device type, name, resolution, OS
	 * version, country, language, app version, SDK version and location. String.format inserts
	 * each value as it is.
	 */
	private static String fullParamsFormat = "?imei=%s&imsi=%s&cid=%d&sid=%d&device_type=%s&device_name=%s&device_resolution=%s&os_version=%s&country_code=%s&language=%s&app_version=%s&sdk_version=%s&location=%s";
	/**
	 * Same text as paramsFormat.
	 */
	private static String baseParamsFormat = "?imei=%s&imsi=%s&cid=%d&sid=%d";
	/**
	 * Public and static, so one map is shared by all code in the process.
	 */
	public static HashMap cache = new HashMap();
	// ------------------------积分墙download notification资源-----------------------
	private BaseApplication appContext;
	/**
	 * Notification ids filled in by init; each is 0 until then, or when the package lacks the
	 * name.
	 */
	private int notificationLayout = 0;
	/**
	 * A drawable and a layout share the name show_wap3_walllib_notification_down; the type
	 * argument to getIdentifier tells them apart.
	 */
	private int notificationIconRes = 0;
	private int notificationIconView = 0;
	private int notificationProgress = 0;
	private int notificationPercent = 0;
	private int notificationAppName = 0;

	// ------------------------积分墙资源-----------------------
	private int wallMainLayout = 0;// 积分墙主界面
	private int backButton = 0;// 积分墙返回按钮
	private int titleCenter = 0;
	private int refreshButton = 0;// 积分墙刷新按钮
	private int button1 = 0;// 积分墙领取积分页面
	private int listView = 0;
	private int gridView = 0;
	private int button2 = 0;// 积分墙兑换页面按钮
	private int curGold = 0;
	private int loadLayout = 0;
	private int loadQuan = 0;
	private int notLoadImg = 0;
	private int listItemLayout = 0;
	/**
	 * Layout id from show_wall_grid_item, unlike the view ids around it.
	 */
	private int gridItemLayout = 0;// 积分墙gridview item页面
	// 积分墙gridview资源
	private int gridIcon = 0;// 积分墙gridview图标
	private int gridGoldText = 0;
	private int gridText = 0;
	private int downloadProgress = 0;// 积分墙gridview下载进度条
	// 积分墙listview资源
	private int listIcon = 0;// 积分墙listview图标
	private int listGoldText = 0;
	private int listShow = 0;
	private int listContent = 0;
	private int listDownloadProgress = 0;
	private int listLoad = 0;

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static WallResources instance = null;
	public static WallResources getInstance(){
		if(instance == null){
			instance = new WallResources();
		}
		return instance;
	}
	/**
	 * Like every getter here, returns 0 until init has run.
	 */
	public int getListDownloadProgress() {
		return listDownloadProgress;
	}

	public int getListLoad() {
		return listLoad;
	}

	public int getListShow() {
		return listShow;
	}

	public int getListContent() {
		return listContent;
	}

	public int getRefreshButton() {
		return refreshButton;
	}

	public int getButton2() {
		return button2;
	}

	public int getCurGold() {
		return curGold;
	}

	public int getLoadQuan() {
		return loadQuan;
	}

	public int getListItemLayout() {
		return listItemLayout;
	}

	public int getGridView() {
		return gridView;
	}

	public int getBackButton() {
		return backButton;
	}

	public int getTitleCenter() {
		return titleCenter;
	}

	public int getButton1() {
		return button1;
	}

	public int getListView() {
		return listView;
	}

	public int getLoadLayout() {
		return loadLayout;
	}

	public int getNotLoadImg() {
		return notLoadImg;
	}

	public int getListGoldText() {
		return listGoldText;
	}

	public int getWallMainLayout() {
		return wallMainLayout;
	}

	public int getGridItemLayout() {
		return gridItemLayout;
	}

	public int getGridIcon() {
		return gridIcon;
	}

	public int getGridGoldText() {
		return gridGoldText;
	}

	public int getGridText() {
		return gridText;
	}

	public int getDownloadProgress() {
		return downloadProgress;
	}

	public int getListIcon() {
		return listIcon;
	}

	/**
	 * Fills the device statics, then resolves every resource id; running it again overwrites both.
	 */
	public void init(BaseApplication appContext) {
		this.appContext = appContext;
		// 取出业务相关的常量
		if (this.appContext != null) {
			appContext.getImei();
			// sid and cid are copied exactly as the application reports them.
			WallResources.sid = appContext.getSid();
			WallResources.cid = appContext.getCid();
			String packageName = appContext.getApplicationContext().getPackageName();
			PackageManager pm = appContext.getAppPackageManager();
			// If getPackageInfo throws NameNotFoundException, the rest of this block is skipped.
			// Model, locale, IMEI, IMSI, screen size and location then keep their earlier values.
			try {
				PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
				if (packageInfo != null) {
					WallResources.appVersion = packageInfo.versionName;
				}
				WallResources.deviceName = android.os.Build.MODEL;
				WallResources.osVersion = android.os.Build.VERSION.RELEASE;
				WallResources.countryCode = Locale.getDefault().getCountry();
				WallResources.language = Locale.getDefault().getLanguage();
				// A null TelephonyManager leaves imei and imsi unchanged.
				TelephonyManager tm = appContext.getTelephonyManager();
				if (tm != null) {
					WallResources.imei = tm.getDeviceId();
					if (StringUtils.isEmpty(WallResources.imei)) {
						WallResources.imei = "";
					}
					WallResources.imsi = tm.getSubscriberId();
					if (StringUtils.isEmpty(WallResources.imsi)) {
						WallResources.imsi = "";
					}
				}
				DisplayMetrics dm = new DisplayMetrics();
				WindowManager wm = (WindowManager) appContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
				// Screen size is read only when a WindowManager is available.
				if (wm != null) {
					wm.getDefaultDisplay().getMetrics(dm);
					WallResources.screenWidth = dm.widthPixels;
					WallResources.screenHeight = dm.heightPixels;
					WallResources.deviceResolution = String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
				}

				LocationManager lm = appContext.getLocationManager();
				if (lm != null) {
					// Only the cached network-provider fix is read; no new location request is
					// made.
					Location lastKnown = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (lastKnown != null) {
						WallResources.location = lastKnown.toString();
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// 消息通知资源
		this.notificationIconRes = appContext.getApplicationContext().getResources().getIdentifier("show_wap3_walllib_notification_down", "drawable", appContext.getApplicationContext().getPackageName());
		this.notificationIconView = appContext.getApplicationContext().getResources().getIdentifier("wap3_adlib_notification_icon", "id", appContext.getApplicationContext().getPackageName());
		this.notificationLayout = appContext.getApplicationContext().getResources().getIdentifier("show_wap3_walllib_notification_down", "layout", appContext.getApplicationContext().getPackageName());
		this.notificationProgress = appContext.getApplicationContext().getResources().getIdentifier("wap3_adlib_notification_pb", "id", appContext.getApplicationContext().getPackageName());
		this.notificationPercent = appContext.getApplicationContext().getResources().getIdentifier("wap3_adlib_notification_percentTv", "id", appContext.getApplicationContext().getPackageName());
		this.notificationAppName = appContext.getApplicationContext().getResources().getIdentifier("wap3_adlib_notification_appName", "id", appContext.getApplicationContext().getPackageName());
		// Title bar ids (back, center title, refresh) plus button1.
		this.backButton = appContext.getApplicationContext().getResources().getIdentifier("wall_back", "id", appContext.getApplicationContext().getPackageName());
		this.titleCenter = appContext.getApplicationContext().getResources().getIdentifier("wall_title_center", "id", appContext.getApplicationContext().getPackageName());
		this.refreshButton = appContext.getApplicationContext().getResources().getIdentifier("wall_refresh", "id", appContext.getApplicationContext().getPackageName());
		this.button1 = appContext.getApplicationContext().getResources().getIdentifier("button1", "id", appContext.getApplicationContext().getPackageName());

		// The main wall layout, followed by its list, grid, button2, gold text and loading view
		// ids.
		this.wallMainLayout = appContext.getApplicationContext().getResources().getIdentifier("show_wap3_walllib_wall_main", "layout", appContext.getApplicationContext().getPackageName());
		this.listView = appContext.getApplicationContext().getResources().getIdentifier("listView", "id", appContext.getApplicationContext().getPackageName());
		this.gridView = appContext.getApplicationContext().getResources().getIdentifier("gridView", "id", appContext.getApplicationContext().getPackageName());
		this.button2 = appContext.getApplicationContext().getResources().getIdentifier("button2", "id", appContext.getApplicationContext().getPackageName());
		this.curGold = appContext.getApplicationContext().getResources().getIdentifier("wall_cur_gold", "id", appContext.getApplicationContext().getPackageName());
		this.loadLayout = appContext.getApplicationContext().getResources().getIdentifier("load_layout", "id", appContext.getApplicationContext().getPackageName());
		this.loadQuan = appContext.getApplicationContext().getResources().getIdentifier("wall_load_quan", "id", appContext.getApplicationContext().getPackageName());
		// Item layouts for grid and list rows, then a drawable from show_wall_notloadimg.
		this.gridItemLayout = appContext.getApplicationContext().getResources().getIdentifier("show_wall_grid_item", "layout", appContext.getApplicationContext().getPackageName());
		this.listItemLayout = appContext.getApplicationContext().getResources().getIdentifier("show_wall_listview_item", "layout", appContext.getApplicationContext().getPackageName());
		this.notLoadImg = appContext.getApplicationContext().getResources().getIdentifier("show_wall_notloadimg", "drawable", appContext.getApplicationContext().getPackageName());

		// Ids whose names start with wall_list_ or pb_list_.
		this.listGoldText = appContext.getApplicationContext().getResources().getIdentifier("wall_list_gold_tv", "id", appContext.getApplicationContext().getPackageName());
		this.listContent = appContext.getApplicationContext().getResources().getIdentifier("wall_list_content", "id", appContext.getApplicationContext().getPackageName());
		this.listIcon = appContext.getApplicationContext().getResources().getIdentifier("wall_list_iv", "id", appContext.getApplicationContext().getPackageName());
		this.listShow = appContext.getApplicationContext().getResources().getIdentifier("wall_list_show", "id", appContext.getApplicationContext().getPackageName());
		this.listDownloadProgress = appContext.getApplicationContext().getResources().getIdentifier("pb_list_download", "id", appContext.getApplicationContext().getPackageName());
		this.listLoad = appContext.getApplicationContext().getResources().getIdentifier("wall_list_load", "id", appContext.getApplicationContext().getPackageName());

		// The grid counterparts: the wall_grid_ ids and pb_download.
		this.gridIcon = appContext.getApplicationContext().getResources().getIdentifier("wall_grid_iv", "id", appContext.getApplicationContext().getPackageName());
		this.gridGoldText = appContext.getApplicationContext().getResources().getIdentifier("wall_grid_gold_tv", "id", appContext.getApplicationContext().getPackageName());
		this.gridText = appContext.getApplicationContext().getResources().getIdentifier("wall_grid_tv", "id", appContext.getApplicationContext().getPackageName());
		this.downloadProgress = appContext.getApplicationContext().getResources().getIdentifier("pb_download", "id", appContext.getApplicationContext().getPackageName());

	}

}
