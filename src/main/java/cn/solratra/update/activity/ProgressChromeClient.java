/*
 * Mirrors the WebView's load progress (0 to 100) onto the activity's progress bar, showing it on
 * each update and hiding and zeroing it once progress reaches 100, the same reset PageClient does
 * when a page finishes.
 */
package cn.solratra.update.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {
    private WebViewActivity activity;

    ProgressChromeClient(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {

        System.out.println("progress = " + newProgress);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(newProgress);
        if (newProgress == 100) {

            activity.progressBar.setVisibility(View.GONE);
            activity.progressBar.setProgress(0);
        }
    }
}
