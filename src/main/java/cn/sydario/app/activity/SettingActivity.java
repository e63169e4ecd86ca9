/*
 * Shows the settings screen, whose rows start other activities, open a Weibo page in
 * WebViewActivity or Umeng feedback, run an update check, or open this app's market page. A
 * checkbox's state is loaded through PreferenceStore.isMusicEnabled, and each change is written to
 * the ISMUSIC key of the WLANSHARE preferences. File sort order is chosen in a three-option popup
 * whose view is inflated once in onCreate and whose window is created on first use in
 * showSortPopup. Picking an option saves the order, highlights it and relabels sortButton. Going
 * by the button labels, order values 0, 1 and 2 mean name, size and time.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.update.activity.WebViewActivity;
import cn.solratra.update.common.UpdateChecker;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;

public class SettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private RelativeLayout fileOrderLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout updateLayout;
    private RelativeLayout jianchaLayout;
    private RelativeLayout haopinLayout;
    private RelativeLayout jiejueLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout yijianLayout;
    private RelativeLayout videoLayout;
    private CheckBox videoCheckBox;
    private Button titleButton;
    private Button hezuoButton;
    private PeerInfo userInfo;
    private Button sortButton;
    private Handler handler = new Handler();
    /**
     * Created lazily by showSortPopup and reused afterwards; it always wraps popupView.
     */
    PopupWindow sortPopup;
    private View popupView;
    /**
     * Last order picked in the popup; showSortPopup highlights from the stored order instead.
     */
    private int sortOrder;
    private RelativeLayout popOneLayout;
    private RelativeLayout popTwoLayout;
    private RelativeLayout popThreeLayout;

    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;

    /**
     * The three option labels in order 0, 1, 2, so an order value indexes straight into this list.
     */
    private ArrayList sortTexts;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_page);

        userInfo = PreferenceStore.loadUserInfo(this);
        titleButton = (Button) findViewById(R.id.custom_title_btn);
        titleButton.setOnClickListener(this);
        titleButton.setVisibility(View.GONE);
        videoCheckBox = (CheckBox) findViewById(R.id.setting_cb_video);
        sortButton = (Button) findViewById(R.id.setting_fileorder);
        jianchaLayout = (RelativeLayout) findViewById(R.id.setting_jiancha_layout);
        fileOrderLayout = (RelativeLayout) findViewById(R.id.setting_fileorder_layout);
        jiejueLayout = (RelativeLayout) findViewById(R.id.setting_jiejue_layout);
        haopinLayout = (RelativeLayout) findViewById(R.id.setting_haopin_layout);
        hezuoButton = (Button) findViewById(R.id.setting_hezuo);
        shareLayout = (RelativeLayout) findViewById(R.id.setting_share_layout);
        updateLayout = (RelativeLayout) findViewById(R.id.setting_update_layout);
        videoLayout = (RelativeLayout) findViewById(R.id.setting_video_layout);
        weiboLayout = (RelativeLayout) findViewById(R.id.setting_weibo);
        yijianLayout = (RelativeLayout) findViewById(R.id.setting_yijian);
        sortButton.setOnClickListener(this);
        hezuoButton.setOnClickListener(this);
        jianchaLayout.setOnClickListener(this);
        fileOrderLayout.setOnClickListener(this);
        jiejueLayout.setOnClickListener(this);
        haopinLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        yijianLayout.setOnClickListener(this);
        // Checked state is set before the listener is attached, so loading the stored value does
        // not write it back.
        boolean checked = PreferenceStore.isMusicEnabled(this);
        videoCheckBox.setChecked(checked);
        videoCheckBox.setOnCheckedChangeListener(this);

        if (popupView == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.select_popwindow, null);
        }
        popOneLayout = (RelativeLayout) popupView.findViewById(R.id.popwindow_one);
        popTwoLayout = (RelativeLayout) popupView.findViewById(R.id.popwindow_two);
        popThreeLayout = (RelativeLayout) popupView.findViewById(R.id.popwindow_three);

        tvOne = (TextView) popupView.findViewById(R.id.tv_one);
        tvTwo = (TextView) popupView.findViewById(R.id.tv_two);
        tvThree = (TextView) popupView.findViewById(R.id.tv_three);
        sortTexts = new ArrayList();
        sortTexts.add(tvOne);
        sortTexts.add(tvTwo);
        sortTexts.add(tvThree);

        popOneLayout.setOnClickListener(this);
        popTwoLayout.setOnClickListener(this);
        popThreeLayout.setOnClickListener(this);
        // Focusable in touch mode so the view can hold focus and receive the key events handed to
        // PopupKeyListener.
        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(new PopupKeyListener(this));

    }

    /**
     * Handles taps from the settings rows, sortButton and the popup's three options, all
     * registered in onCreate.
     */
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_update_layout: {
                intent = new Intent(this, UpdateUserInfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.setting_jiancha_layout: {
                UpdateChecker.getInstance().checkUpdate(this, false);
                break;
            }
            // The sort row and sortButton both open the same popup.
            case R.id.setting_fileorder_layout: {
                showSortPopup();
                break;
            }
            case R.id.setting_jiejue_layout: {
                intent = new Intent(this, CannotLookActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.setting_haopin_layout: {
                try {
                    intent = new Intent("android.intent.action.VIEW");
                    // NEW_TASK opens the store in its own task rather than on top of this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.setting_share_layout: {
                intent = new Intent(this, NotHaveAppActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.setting_fileorder: {
                showSortPopup();
                break;
            }
            case R.id.setting_weibo: {
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://weibo.com/u/0000000000");
                startActivity(intent);
                break;
            }
            case R.id.setting_yijian: {
                FeedbackAgent fa = new FeedbackAgent(this);
                fa.startFeedbackActivity();
                break;
            }
            // Each option saves the order first, then updates highlight and label; updateSortText
            // also closes the popup.
            case R.id.popwindow_one: {
                PreferenceStore.saveFileOrder(this, 0);
                sortOrder = 0;
                highlightSortOption(sortOrder);
                updateSortText(sortOrder);
                break;
            }
            case R.id.popwindow_two: {
                PreferenceStore.saveFileOrder(this, 1);
                sortOrder = 1;
                highlightSortOption(sortOrder);
                updateSortText(sortOrder);
                break;
            }
            case R.id.popwindow_three: {
                PreferenceStore.saveFileOrder(this, 2);
                sortOrder = 2;
                highlightSortOption(sortOrder);
                updateSortText(sortOrder);
                break;
            }
        }
    }


    /**
     * Highlights from the stored order on every opening, so the popup shows what PreferenceStore
     * holds even before anything is picked here.
     */
    private void showSortPopup() {
        if (sortPopup == null) {
            sortPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        int order = PreferenceStore.getFileOrder(this);
        highlightSortOption(order);
        // Outside touch and focus are set before showAsDropDown, because PopupWindow applies such
        // settings when it is shown; update() then pushes the current settings to the open window.
        sortPopup.setOutsideTouchable(true);
        sortPopup.setFocusable(true);
        // Opens below sortButton, shifted one pixel to the right.
        sortPopup.showAsDropDown(sortButton, 1, 0);
        sortPopup.update();
        // Set again on each opening, replacing the previous touch listener.
        sortPopup.getContentView().setOnTouchListener(new PopupTouchListener(this));
    }

    /**
     * Dismisses only an open popup; an order other than 0–2 leaves the button label unchanged.
     */
    private void updateSortText(int order) {
        if (sortPopup != null && sortPopup.isShowing()) {
            sortPopup.dismiss();
        }
        if (order == 0) {
            sortButton.setText("名称排序");
        } else if (order == 1) {
            sortButton.setText("大小排序");
        } else if (order == 2) {
            sortButton.setText("时间排序");
        }
    }

    /**
     * order must be 0, 1 or 2 since it indexes sortTexts directly; for 1 the second label turns
     * blue and the first and third black.
     */
    private void highlightSortOption(int order) {
        ((TextView) sortTexts.get(order)).setTextColor(Color.BLUE);
        for (int i = 0; i < sortTexts.size(); i++) {
            if (i != order) {
                ((TextView) sortTexts.get(i)).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * commit writes synchronously, so the new value is stored by the time this returns.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences prefs = this.getSharedPreferences("WLANSHARE", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ISMUSIC", isChecked);
        editor.commit();
    }
}
