/*
 * Builds the web page screen entirely in code as a view tree and exposes the ids it assigns, so a
 * caller inflates nothing and finds each child with findViewById and the matching getter. The
 * singleton must first receive, through setConfig, an UpdateConfig whose context is set, because
 * getLayout uses that context to create every view and to read the screen density. Each getLayout
 * call builds a new tree.
 */
package cn.solratra.update.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 在代码里搭建网页界面（更新SDK不带资源）：标题栏（关闭、标题），进度条，WebView，
 * 底栏（后退、刷新、浏览器）.
 */
public final class LayoutBuilder {

    /**
     * Ids are set with setId on the built views, and the getters below return them so callers can
     * look each view up in the returned tree.
     */
    private static final int CLOSE_ID = 1;
    private static final int TITLE_ID = 2;
    private static final int PROGRESS_BAR_ID = 3;
    private static final int WEB_VIEW_ID = 4;
    private static final int BACK_ID = 5;
    private static final int RELOAD_ID = 6;
    private static final int BROWSER_ID = 7;

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls share one
     * instance.
     */
    private static LayoutBuilder instance;

    private UpdateConfig config;

    public static synchronized LayoutBuilder getInstance() {
        if (instance == null) {
            instance = new LayoutBuilder();
        }
        return instance;
    }

    public void setConfig(UpdateConfig config) {
        this.config = config;
    }

    /**
     * 用配置里的 Context 搭建整个界面.
     */
    public View getLayout() {
        Context context = config.getContext();
        // Bar height is 48 dp converted to pixels and truncated: at density 2.0 it is 96, at 1.5
        // it is 72.
        int barHeight = (int) (48 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(Color.DKGRAY);
        // The close cell is twice the bar height wide, e.g. 192 px at density 2.0.
        titleBar.addView(button(context, CLOSE_ID, "关闭"),
                new LinearLayout.LayoutParams(barHeight * 2, barHeight));
        TextView title = new TextView(context);
        title.setId(TITLE_ID);
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take whatever width the close cell leaves.
        titleBar.addView(title, new LinearLayout.LayoutParams(0, barHeight, 1));
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setId(PROGRESS_BAR_ID);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(context);
        webView.setId(WEB_VIEW_ID);
        // Zero height with weight 1 makes the WebView fill the space between the progress bar and
        // the bottom bar.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomBar = new LinearLayout(context);
        bottomBar.setBackgroundColor(Color.DKGRAY);
        // Three equal weights split the bottom bar into thirds.
        bottomBar.addView(button(context, BACK_ID, "后退"), new LinearLayout.LayoutParams(0, barHeight, 1));
        bottomBar.addView(button(context, RELOAD_ID, "刷新"), new LinearLayout.LayoutParams(0, barHeight, 1));
        bottomBar.addView(button(context, BROWSER_ID, "浏览器"), new LinearLayout.LayoutParams(0, barHeight, 1));
        root.addView(bottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        return root;
    }

    /**
     * 可点击的 RelativeLayout，中间是文字.
     */
    private static RelativeLayout button(Context context, int id, String text) {
        // The id goes on the RelativeLayout, not the label, so findViewById returns the whole
        // cell, with the label centred by CENTER_IN_PARENT.
        RelativeLayout layout = new RelativeLayout(context);
        layout.setId(id);
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(label, params);
        return layout;
    }

    public int getProgressBarId() {
        return PROGRESS_BAR_ID;
    }

    public int getCloseId() {
        return CLOSE_ID;
    }

    public int getBrowserId() {
        return BROWSER_ID;
    }

    public int getReloadId() {
        return RELOAD_ID;
    }

    public int getBackId() {
        return BACK_ID;
    }

    public int getTitleId() {
        return TITLE_ID;
    }

    public int getWebViewId() {
        return WEB_VIEW_ID;
    }
}
