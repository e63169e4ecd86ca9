/*
 * Opens the web page activity on a page that UpdateServer serves on this machine and drives its
 * buttons through the WebView shadow. Back with no history shows a toast. A followed link sets the
 * loading title and lets back call goBack once. Reload calls reload once, the browser button
 * starts a view intent for the current URL, and close finishes the activity. All view ids are read
 * from LayoutBuilder rather than from R.
 */
package cn.solratra.update.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.solratra.update.common.LayoutBuilder;
import cn.solratra.update.server.UpdateServer;
import cn.zenbetro.xd0uf.host.Host;

/**
 * Job 2: the web page screen showing a page of the stand-in server on this machine, with its
 * close, back, reload and browser buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void stopServer() {
        // UpdateServer is started through a static call, so it is stopped after each test.
        UpdateServer.stop();
    }

    @Test
    public void showsAPageWithItsFourButtons() throws Exception {
        // start returns the server's base URL, and "version" is appended as the page path.
        String page = UpdateServer.start(1, "1.0", folder.newFile("app.apk")) + "version";
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity activity = (WebViewActivity) Host.start(
                new Intent(app, WebViewActivity.class).putExtra("url", page));
        LayoutBuilder ids = LayoutBuilder.getInstance();
        WebView webView = (WebView) activity.findViewById(ids.getWebViewId());
        // The activity loads the url extra as soon as it is created.
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        activity.findViewById(ids.getBackId()).performClick();
        // With an empty history, back only shows a toast.
        assertEquals("不能回退了", ShadowToast.getTextOfLatestToast());

        // a link on the page opens in the same WebView
        shadowOf(webView).pushEntryToHistory(page);
        // Called directly, as the WebView would on a link, with one history entry pushed first.
        // The onPageStarted call that follows sets the loading title.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page + "?next");
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page + "?next", null);
        assertEquals("网页正在加载中", ((TextView) activity.findViewById(ids.getTitleId())).getText().toString());
        shadowOf(webView).pushEntryToHistory(page + "?next");
        activity.findViewById(ids.getBackId()).performClick();
        // With the second entry pushed there is a page to go back to, so back calls goBack once.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        activity.findViewById(ids.getReloadId()).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        activity.findViewById(ids.getBrowserId()).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser opens the last page started, the ?next one, not the first page.
        assertEquals(page + "?next", browser.getDataString());

        activity.findViewById(ids.getCloseId()).performClick();
        assertTrue(activity.isFinishing());
    }
}
