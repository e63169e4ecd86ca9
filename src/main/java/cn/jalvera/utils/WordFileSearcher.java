/*
 * Runs the whole search inside its constructor. It walks external storage when mounted, and then
 * /mnt/extSdCard if it exists, adding matching files to the caller's list as MediaInfo. When both
 * walks are done it sends empty message 1 to the handler. collectFiles also builds comma-separated
 * path text, which searchFiles splits and the constructor discards.
 */
package cn.jalvera.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import cn.talrolor.model.MediaInfo;
import cn.solratra.base.util.Logger;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class WordFileSearcher {
	private String extensions[] = null;
	private Context context;
	private Handler handler;
	/**
	 * Static, so once any searcher has seen /sdcard/sina/weibo, the skip in collectFiles also
	 * applies to later searchers.
	 */
	private static boolean weiboDirExists = false;
	private List results = new LinkedList();

	/**
	 * searcher
	 * 
	 * @param extensions
	 *            扩展名数组
	 */
	public WordFileSearcher(String extensions[], Context context,
			Handler handler, List results) {
		this.extensions = extensions;
		this.context = context;
		this.handler = handler;
		if (new File("/sdcard/sina/weibo").exists()) {
			weiboDirExists = true;
		}
		String root = null;
		this.results = results;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			root = Environment.getExternalStorageDirectory().toString();
		else
			root = "";
		
		Logger.debug("WORDFileSearch", "path= ==============>>" + root);
		searchFiles(root, extensions);

		if (new File("/mnt/extSdCard/").exists()) {
			String extPath = "/mnt/extSdCard/";
			searchFiles(extPath, extensions);
			Logger.debug("WORDFileSearch", "path= ==============>>" + extPath);
		}
		handler.sendEmptyMessage(1);
	}

	/**
	 * 开始搜索文件
	 * 
	 * @param path
	 *            根路径
	 * @param extensions
	 *            扩展名数组
	 */
	private String[] searchFiles(String path, String extensions[]) {

		StringBuffer buffer = collectFiles(path, extensions);
		if (buffer.length() == 0)
			return null;
		String[] paths = (buffer.toString()).split(",");
		return paths;
	}

	/**
	 * 递归搜索文件
	 * 
	 * @param rootPath
	 *            根路径
	 * @param extensions
	 *            扩展名数组
	 * @return 文件路径列表
	 */
	private StringBuffer collectFiles(String rootPath, String extensions[]) {

		StringBuffer buffer = new StringBuffer();

		File root = new File(rootPath);
		int i = 0;
		File files[] = root.listFiles();
		String[] fileNames = null;

		if (files == null)
			return buffer;
		else
			fileNames = new String[files.length];

		for (i = 0; i < files.length; i++) {

			// While the weibo folder exists, every child of a directory whose path equals either
			// weibo path, ignoring case, is skipped, so nothing under it is collected.
			if (weiboDirExists) {
				if (rootPath.equalsIgnoreCase("/sdcard/sina/weibo")
						|| rootPath.equalsIgnoreCase("/mnt/sdcard/sina/weibo")) {
					continue;
				}
			}
			if (files[i].isDirectory()) {

				StringBuffer tmp = collectFiles(files[i].getAbsolutePath(),
						extensions);
				if (tmp != null && !tmp.equals("")) {
					buffer.append(tmp);
				}

			} else {
				fileNames[i] = files[i].getName();
				// With no extensions, each path goes into the text but no MediaInfo is added to
				// results.
				if (extensions == null
						&& fileNames[i].equals("") == false) {// 当没有过滤条件时，返回所有文件

					buffer.append(files[i].getAbsolutePath()).append(",");

				} else {
					// 判断扩展名
					for (int j = 0; j < extensions.length; j++) {
						if (fileNames[i].endsWith(extensions[j])) {
							buffer.append(files[i].getAbsolutePath()).append(
									",");
							String path = files[i].getAbsolutePath();
							//路径为file对象
							File file = new File(path);
							MediaInfo file1 = new MediaInfo();
							//为file对象添加相应属性
							if (!file.exists()) {
								file1 = null;
							} else {
								if (file.length() > 0)
									file1.setSize(file.length());
								if (file.getName() != null) {
									file1.setArtist(file.getName());
								}
								if (path != null) {
									file1.setPath(path);
								}
							}
							// Only files over 5120 bytes reach results, even though every match is
							// still appended to the path text.
							if(file1 != null && file1.getSize() > 5120L)
							results.add(file1);
						}
					}
				}
			}
		}
		// When the text ends in two commas, delete(length-2, length-1) removes just the first of
		// the pair.
		if (buffer.length() > 1
				&& (buffer.charAt(buffer.length() - 2) == ',' && buffer
						.charAt(buffer.length() - 1) == ',')) {
			buffer.delete(buffer.length() - 2, buffer.length() - 1);
		}

		return buffer;
	}
}
