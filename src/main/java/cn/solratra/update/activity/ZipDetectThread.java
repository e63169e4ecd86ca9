/*
 * Probes a URL in the background by opening its own HTTP connection and guessing the content type
 * from the first bytes of the response body. If the guess is application/zip, it sends the
 * activity's handler a message with what 1 and the URL as obj; any other result, including null or
 * an IOException, sends nothing.
 */
package cn.solratra.update.activity;

import android.os.Message;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class ZipDetectThread extends Thread {
    private PageClient pageClient;
    private final String url;

    ZipDetectThread(PageClient pageClient, String url) {
        super();
        this.pageClient = pageClient;
        this.url = url;
    }

    @Override
    public final synchronized void run() {
        try {
            URL pageUrl = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) pageUrl.openConnection();
            urlConnection.connect();
            // guessContentTypeFromStream needs a stream that supports mark and reset, which the
            // BufferedInputStream wrapper provides.
            String contentType = HttpURLConnection.guessContentTypeFromStream(new BufferedInputStream(urlConnection.getInputStream()));
            urlConnection.disconnect();
            Message msg = pageClient.activity.handler.obtainMessage();
            if (contentType != null && contentType.equals("application/zip")) {
                msg.what = 1;
                msg.obj = url;
                pageClient.activity.handler.sendMessage(msg);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
