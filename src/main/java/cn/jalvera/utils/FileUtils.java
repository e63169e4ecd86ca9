/*
 * Helpers for a file browser: they size files and folder trees, build the icon-tagged, sorted
 * entry list a directory view shows, and launch files through view intents. listFileItems returns
 * maps with the keys "filelogo", "file", "check" and, for directories, "dirnum", and
 * FileNameComparator orders them folders first. openFile maps an extension to a MIME type and
 * starts a view intent. For .apk files it builds the same package-archive intent that installApk
 * uses. notifyCannotOpen shows a short toast naming the directory.
 */
package cn.jalvera.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FileUtils {

	/**
	 * 计算文件大小
	 */
	public static long computeSize(File fileOrDir) {
		// Sums byte lengths recursively: a file returns its own length, and anything else is
		// listed with each child sized in turn. Example: a folder holding a 10-byte file and a
		// subfolder with a 5-byte file gives 15.
		if (fileOrDir.isFile()) {
			return fileOrDir.length();
		} else {
			File[] files = fileOrDir.listFiles();
			long totalSize = 0L;
			// an unreadable folder lists as null and counts as empty
			for (File f : files == null ? new File[0] : files) {
				totalSize += computeSize(f);
			}
			return totalSize;
		}
	}
	/**
	 * 列出可显示的所有文件
	 */
	public static List listFileItems(File curDir, boolean isShopShow) {
		// Returns null rather than an empty list when the directory cannot be listed, so callers
		// must handle null.
		File[] files = curDir.listFiles();
		if (files != null) {
			List<Map> listFileMap = new ArrayList<Map>();
			for (File itemFile : files) {
				Map<String, Object> itemMap = new HashMap<String, Object>();
				if (itemFile.isFile()) {
					String fileName = itemFile.getName();
					// The icon comes from a case-sensitive suffix test, and the first match wins.
					// Unknown extensions get the generic file icon, so "photo.JPG" gets file
					// rather than tupian.
					if (fileName.endsWith(".vCard")) {
						itemMap.put("filelogo",R.drawable.wendang);
					} else if (fileName.endsWith(".excle")) {
						itemMap.put("filelogo",R.drawable.wendang);
					} else if (fileName.endsWith(".flash")) {
						itemMap.put("filelogo",R.drawable.shiping);
					}else if (fileName.endsWith(".mp4")) {
						itemMap.put("filelogo",R.drawable.shiping);
					}else if (fileName.endsWith(".mp3")) {
						itemMap.put("filelogo",R.drawable.yinyue);
					}else if (fileName.endsWith(".jpg")) {
						itemMap.put("filelogo",R.drawable.tupian);
					}else if (fileName.endsWith(".png")) {
						itemMap.put("filelogo",R.drawable.tupian);
					}else if (fileName.endsWith(".zip")) {
						itemMap.put("filelogo",R.drawable.yasuo);
					}else if (fileName.endsWith(".txt")) {
						itemMap.put("filelogo",R.drawable.wendang);
					}else if (fileName.endsWith(".pdf")) {
						itemMap.put("filelogo",R.drawable.wendang);
					}else {
						itemMap.put("filelogo",R.drawable.file);
					}
				} else {
					// Hidden directories are skipped entirely unless isShopShow is true, in which
					// case they get the shiping drawable.
					if (itemFile.isHidden()) {
						if (isShopShow) {
							itemMap.put("filelogo",R.drawable.shiping);
						} else {
							continue;
						}
					} else {
						// Empty visible directories get a distinct icon.
						// an unreadable one lists as null and shows as empty
						if (itemFile.listFiles() == null || itemFile.listFiles().length == 0) {
							itemMap.put("filelogo",R.drawable.folder_snow);
						} else {
							itemMap.put("filelogo",R.drawable.folder_);
						}
					}
				}
				// dirnum counts direct children only and is 0 when the directory cannot be listed.
				if (itemFile.isDirectory()) {
					itemMap.put("dirnum", itemFile.listFiles() == null ? 0 : itemFile.listFiles().length);
				}
				itemMap.put("file", itemFile);
				itemMap.put("check", false);
				if (itemMap != null) {
					listFileMap.add(itemMap);
				}
			}
			// Sorting relies on every map carrying its File under "file", which the line above
			// guarantees.
			Collections.sort(listFileMap, new FileNameComparator());
			return listFileMap;
		}
		return null;
	}
	
	/**
	 * 提示目录无法打开
	 */
	public static void notifyCannotOpen(Context context, File dir) {
		Toast.makeText(context, "无法打开" + dir.getName(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 安装APK
	 */
	public static void installApk(Context context,File apkFile){
		Uri uri = Uri.fromFile(apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri,"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
	
	/**
	 * 数组查找元素（忽略大小写）
	 */
	private static boolean containsIgnoreCase(String[] arry,String targetValue){
		boolean flag = false;
		// Linear scan that stops at the first case-insensitive match; an empty array yields false.
		for(int j=0;j<arry.length;j++){
			if(arry[j].equalsIgnoreCase(targetValue)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 打开文件
	 */
	public static void openFile(Context context,File file){
		String fileName = file.getName();
		// Directories and names without a dot are ignored, and nothing is launched for them.
		if(fileName.contains(".")&&file.isFile()){
			String postFix = fileName.substring(fileName.lastIndexOf('.')+1);
			String type ="*/*";
			Intent intent = new Intent();
			// FLAG_ACTIVITY_NEW_TASK lets this intent start from a non-activity Context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			//图片
			if(containsIgnoreCase(new String[]{"jpg","png","gif"}, postFix)){
				type = "image/*";
			}
			//文本
			if(containsIgnoreCase(new String[]{"txt"}, postFix)){
				type = "text/plain";
			}
			//音乐
			if(containsIgnoreCase(new String[]{"mp3","ogg","m4a"}, postFix)){
				type = "audio/*";
			}
			//视频
			if(containsIgnoreCase(new String[]{"3gp","mp4","avi"}, postFix)){
				type = "video/*";
			}
			//安装文件
			if(containsIgnoreCase(new String[]{"apk"}, postFix)){
				// APKs get a separate intent without the new-task flag, built the same way as in
				// installApk.
				Intent intent2 = new Intent(Intent.ACTION_VIEW);  
                intent2.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");  
                context.startActivity(intent2);
			}else{
				intent.setDataAndType(Uri.fromFile(file),type);
				context.startActivity(intent);
			}
		}
	}
	
	
	
}
