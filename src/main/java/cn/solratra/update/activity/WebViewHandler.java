/*
 * Handler created along with the activity on its main thread; ZipDetectThread posts here a message
 * with what 1 and the probed URL as obj.
 */
package cn.solratra.update.activity;

import android.os.Handler;
import android.os.Message;

final class WebViewHandler extends Handler {
    private WebViewActivity activity;

    WebViewHandler(WebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
    }

}
