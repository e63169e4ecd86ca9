/*
 * Sends one tracking request for an ad event on its own thread. It builds the URL with
 * AppUtils.buildTongjiUrl from the base url, ad type and id, fetches it with HttpTextFetcher and
 * logs the outcome. Timeouts and other I/O failures are printed and logged with the URL but not
 * retried, and nothing reports them back to whoever started the thread.
 */
package cn.solratra.show.dialog;

import android.content.Context;

import cn.solratra.base.BaseApplication;
import cn.solratra.base.util.Logger;
import cn.solratra.show.common.HttpTextFetcher;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Sends a tracking request off the UI thread. The application context must be a BaseApplication, or
 * the cast throws a ClassCastException that is not caught here.
 */
final class TongjiSendThread extends Thread {

    private final Context context;
    private final String url;
    private final int adType;
    private final int adId;

    TongjiSendThread(final Context context, final String url,
            final int adType, final int adId) {
        this.context = context;
        this.url = url;
        this.adType = adType;
        this.adId = adId;
    }

    @Override
    public final void run() {
        try {
            HttpTextFetcher.fetchText(AppUtils.buildTongjiUrl(context, url,
                    adType, adId), ((BaseApplication)context
                    .getApplicationContext()));
            // The URL is rebuilt from the same arguments for each log line rather than kept from
            // the fetch call.
            Logger.debug("tongji",
                    "AppUtils  eventClick() :sendTongji url:"
                            + AppUtils.buildTongjiUrl(context,
                                    url, adType, adId));

        } catch (final SocketTimeoutException e) {
            // SocketTimeoutException extends IOException, so its clause must come first; in the
            // reverse order Java rejects the later clause as unreachable.
            e.printStackTrace();
            Logger.debug("tongji",
                    "AppUtils  eventClick() :SocketTimeoutException e:"
                            + e.getMessage()
                            + "  url:"
                            + AppUtils.buildTongjiUrl(context,
                                    url, adType, adId));
        } catch (final IOException e) {
            e.printStackTrace();
            Logger.debug("tongji",
                    "AppUtils  eventClick() :IOException e:"
                            + e.getMessage()
                            + "  url:"
                            + AppUtils.buildTongjiUrl(context,
                                    url, adType, adId));
        }
    }
}
