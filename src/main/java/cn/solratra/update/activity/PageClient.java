/*
 * Drives the page state of WebViewActivity as its WebView navigates: page start, finish and error
 * each update the activity's title view, progress bar or currentUrl field directly. When a page
 * starts on a URL that differs from currentUrl, a ZipDetectThread probes that URL in the
 * background. Returning true from shouldOverrideUrlLoading after loadUrl keeps link navigation
 * inside the same WebView.
 */
package cn.solratra.update.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageClient extends WebViewClient {
    final WebViewActivity activity;

    PageClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);

    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setProgress(0);
        activity.progressBar.setVisibility(View.GONE);
        activity.currentUrl = url;
        activity.titleView.setText(activity.webView.getTitle());
    }

    @Override
    public final synchronized void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Because onCreate sets currentUrl to the launch URL before loading, the first page start
        // takes this branch and starts no probe; so does any later start on the URL already shown.
        if (activity.currentUrl.equals(url)) {
            System.out.println("this is connect");

        } else {
            activity.currentUrl = url;
            activity.titleView.setText("网页正在加载中");
            new ZipDetectThread(this, url).start();

        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.titleView.setText("加载失败");
        activity.progressBar.setProgress(0);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
