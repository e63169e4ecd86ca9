/*
 * Shows a web page in an in-app WebView whose launch URL comes from the intent extra named url,
 * inside a layout from LayoutBuilder holding close, back, reload and open-in-browser controls, a
 * title and a progress bar. onCreate wires these views and installs ProgressChromeClient and
 * PageClient, which update the package-visible fields titleView, progressBar, webView and
 * currentUrl as pages load. onClick routes taps by comparing the view ID with the IDs the builder
 * reports.
 */
package cn.solratra.update.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.solratra.update.common.AppContext;
import cn.solratra.update.common.LayoutBuilder;
import cn.solratra.update.common.UpdateConfig;

public class WebViewActivity extends Activity implements View.OnClickListener {
    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private RelativeLayout reloadLayout;
    private RelativeLayout browserLayout;
    TextView titleView;
    WebView webView;
    String currentUrl;
    ProgressBar progressBar;
    Handler handler = new WebViewHandler(this);
    private LayoutBuilder layoutBuilder;
    private String url;

    /**
     * The browser button opens currentUrl, the URL PageClient last recorded rather than the launch
     * URL, in whatever app handles ACTION_VIEW for it; back shows a toast instead when the WebView
     * history has nothing earlier.
     */
    public void onClick(View view) {
        if (view.getId() == layoutBuilder.getCloseId()) {
            finish();
        } else if (view.getId() == layoutBuilder.getBrowserId()) {
            Uri uri = Uri.parse(currentUrl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } else if (view.getId() == layoutBuilder.getReloadId()) {
            webView.reload();
        } else if (view.getId() == layoutBuilder.getBackId()) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                Toast.makeText(this, "不能回退了", Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        UpdateConfig updateConfig = AppContext.getConfig();
        updateConfig.init();
        // The shared UpdateConfig is initialised and given the application context before the
        // builder receives it, and only then is the layout requested from the builder.
        updateConfig.setContext(getApplicationContext());
        layoutBuilder = LayoutBuilder.getInstance();
        layoutBuilder.setConfig(updateConfig);
        setContentView(layoutBuilder.getLayout());
        // Seeding currentUrl with the launch URL makes PageClient treat the first page start as
        // already known, so no zip probe runs for it.
        currentUrl = url;
        progressBar = (ProgressBar) findViewById(layoutBuilder.getProgressBarId());
        progressBar.setMax(100);

        closeLayout = (RelativeLayout) findViewById(layoutBuilder.getCloseId());
        browserLayout = (RelativeLayout) findViewById(layoutBuilder.getBrowserId());
        backLayout = (RelativeLayout) findViewById(layoutBuilder.getBackId());
        reloadLayout = (RelativeLayout) findViewById(layoutBuilder.getReloadId());
        titleView = (TextView) findViewById(layoutBuilder.getTitleId());

        closeLayout.setOnClickListener(this);
        browserLayout.setOnClickListener(this);
        reloadLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        webView = (WebView) findViewById(layoutBuilder.getWebViewId());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PageClient(this));
        webView.loadUrl(url);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
