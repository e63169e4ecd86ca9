package cn.solratra.show.common;

/**
 * 文件下载器（FileDownloader）的下载进度回调
 */
public interface DownloadCallback {

	/**
	 * 下载进行中，downloadedBytes 为已下载的总字节数
	 */
	public void onProgress(int downloadedBytes);

	/**
	 * 下载完成
	 */
	public void onComplete();
}
