/*
 * Downloads one fixed-size block of a file for a FileDownloader task, resuming from the bytes this
 * thread already has. run requests only the block's remaining byte range over HTTP, writes what
 * arrives at the matching offset of the shared targetFile plus .tmp, and after each read reports
 * to the task through putProgress, addDownloaded and, at each 400 KiB step, saveProgress. The
 * task's isStopped flag ends the loop early and leaves finished false; an IOException sets
 * position to -1 and saves progress.
 */
package cn.solratra.update.download;

import cn.solratra.update.common.AppContext;
import cn.solratra.base.util.Logger;
import cn.solratra.show.common.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloadThread extends Thread {

    /**
     * The Constant TAG.
     */
    private static final String TAG = "FileDownloadThread";

    /**
     * the task.
     */
    private FileDownloader task;

    /**
     * 线程编号.
     */
    private int threadId = -1;

    /**
     * 本线程已下载长度.
     */
    private int position;

    /**
     * finished.
     */
    private boolean finished = false;

    /**
     * 每个线程负责的块大小.
     */
    private int blockSize;

    /**
     * url.
     */
    private URL url;

    /**
     * targetFile.
     */
    private File targetFile;


    /**
     * max retry count.
     */
    private int maxRetryCount = 10;

    /**
     * 构建一个download.
     *
     * @param task      the task
     * @param url       下载地址
     * @param file      目标文件
     * @param blockSize 块大小
     * @param length    已下载长度
     * @param threadId  线程编号
     */
    public FileDownloadThread(FileDownloader task, URL url, File file, int blockSize,
                              int length, int threadId) {
        this.task = task;
        this.threadId = threadId;
        // length is the byte count this thread already holds within its block, so a resumed thread
        // continues from that offset rather than from zero.
        this.position = length;
        this.url = url;
        this.blockSize = blockSize;
        this.targetFile = file;
    }

    /**
     * 标记最后的处理完成.
     *
     * @return true, if is finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Gets the position.
     *
     * @return the position
     */
    public long getPosition() {
        return position;
    }

    /**
     * (非 Javadoc)
     *
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {

        // A block whose position already equals or exceeds blockSize skips all network and file
        // work, and finished keeps its false value.
        if (position < blockSize) {// 未下载完成
            InputStream is = null;
            RandomAccessFile pr = null;
            try {
                HttpURLConnection http = null;
                /********************
                 * 设置请求代理
                 ********************/
                if (NetworkUtil.getNetworkType(AppContext.getConfig()) == 2) { //代理设置
                    String domain = "";
                    String path = "";
                    int i = task.getUrl().indexOf("http://");
                    if (i >= 0) {
                        String temp = task.getUrl().substring(i + 7);
                        i = temp.indexOf("/");
                        if (i > 0) {
                            domain = temp.substring(0, i);
                            path = temp.substring(i);
                        } else {
                            domain = temp;
                            path = "/";
                        }
                    }
                    this.url = new URL("http://10.0.0.172" + path);
                    http = (HttpURLConnection) this.url.openConnection();
                    http.setRequestProperty("X-Online-Host", domain);
                } else {
                    http = (HttpURLConnection) this.url.openConnection();
                }

                http.setConnectTimeout(8 * 1000);
                http.setReadTimeout(16 * 1000);
                http.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                http.setRequestProperty("Accept-Language", "zh-CN");
                http.setRequestProperty("Referer", url.toString());
                http.setRequestProperty("Charset", "UTF-8");

                // threadId is one-based: with blockSize 1000000, threadId 2 and position 200000,
                // the header is bytes=1200000-1999999, an inclusive end at the block's last byte.
                int startPos = blockSize * (threadId - 1) + position;//开始位置

                int endPos = blockSize * threadId - 1;//结束位置
                http.setRequestProperty("Range", "bytes=" + startPos + "-"
                        + endPos);
                http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                http.setRequestProperty("Connection", "Keep-Alive");

                is = http.getInputStream();
                byte[] buffer = new byte[1024 * 32];
                int offset = 0;

                Logger.debug(TAG, "Thread " + this.threadId
                        + " start download from position " + startPos);

                // Mode rwd writes each update of the file content synchronously to storage, and
                // the seek puts this thread's bytes into its own region of the shared temporary
                // file.
                pr = new RandomAccessFile(new File(targetFile + ".tmp"), "rwd");
                pr.seek(startPos);


                // Progress is counted in steps of 400 KiB (409600 bytes), so position 819200 is
                // step 2. saveProgress fires only when the next step is reached.
                int preProgress = position / 1024 / 400;
                // The stop flag is checked after each read, so a chunk read just as the task stops
                // is neither written nor counted.
                while ((offset = is.read(buffer)) != -1 && !task.isStopped()) {
                    pr.write(buffer, 0, offset);
                    position += offset;

                    // putProgress receives this thread's running total within its block, whereas
                    // addDownloaded receives only the bytes of this read.
                    task.putProgress(threadId, position);

                    task.addDownloaded(offset);


                    int progress = position / 1024 / 400;
                    if (progress == preProgress + 1) {
                        preProgress = progress;
                        task.saveProgress();
                    }
                }

                /***************************
                 如果取消，不标记完成
                 ***************************/
                if (!task.isStopped()) {
                    finished = true;
                }

                Logger.debug("notifthread", "FileDownloadThread  Thread "
                        + this.threadId + "====== run end");

            } catch (IOException e) {
                // -1 marks this thread as failed for readers of getPosition. saveProgress lets the
                // task react.
                position = -1;
                task.saveProgress();
                Logger.debug(TAG, "Thread " + this.threadId + "======:"
                        + e);

            } finally {
                // The file is closed before the stream; a failure while closing is only printed,
                // so it never changes finished or position.
                try {
                    if (pr != null) {
                        pr.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
