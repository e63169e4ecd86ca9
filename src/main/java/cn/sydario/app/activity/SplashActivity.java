/*
 * Shows the splash layout while preparing the device: it disables logging, calls
 * WifiHelper.disableHotspot and then enableWifi, and starts an ad load with SplashEmptyListener.
 * SplashShowRunnable is posted to run four seconds later. Back presses are consumed so the user
 * cannot leave during the splash.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import cn.zenbetro.xd0uf.R;
import cn.jalvera.utils.WifiHelper;
import cn.solratra.base.util.Logger;
import cn.solratra.show.common.AdLoader;

import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {
    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        Logger.setEnabled(false);

        WifiHelper lkWifiEnabler = new WifiHelper(this);
        WifiHelper.disableHotspot(this);
        lkWifiEnabler.enableWifi();

        AdLoader.getInstance().load(this, new SplashEmptyListener(this));
        // 4000L is milliseconds, counted from this call on the main-thread handler.
        handler.postDelayed(new SplashShowRunnable(this), 4000L);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming Back, together with the empty onBackPressed, stops
        // back from leaving the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPressed() {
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
}
