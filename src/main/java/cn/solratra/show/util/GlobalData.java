package cn.solratra.show.util;

import android.os.Environment;

/**
 * 广告SDK的全局数据
 */
public final class GlobalData {

	/** 广告文件（应用和图片）在SD卡上的保存目录 */
	public static String downloadDir = Environment.getExternalStorageDirectory().getPath() + "/show";

	/** 最近一次定位得到的位置（省+市） */
	public static String location = "";
}
