/*
 * Runs first-time profile setup, starting by making sure three working folders exist on external
 * storage. A user whose saved profile already has a name is forwarded to MainTabActivity;
 * otherwise a start dialog is shown, and in both cases the six-avatar and nickname form is wired
 * up. Avatar taps set selectedHead and show only that avatar's selection marker through
 * selectHead. The next button checks the nickname, falls back to the device model, saves name,
 * avatar index and Wi-Fi MAC address through PreferenceStore, and opens MainTabActivity. Back
 * opens an exit confirmation instead of closing the screen.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.zenbetro.xd0uf.R;
import cn.talrolor.model.PeerInfo;
import cn.jalvera.utils.PreferenceStore;
import cn.solratra.base.util.StringUtils;
import cn.solratra.show.dialog.DialogUtils;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

public class SetUserInfoActivity extends Activity implements View.OnClickListener
{
    private EditText nickEdit;
    private Button nextButton;
    /**
     * Selection markers, kept in the same order as headViews so index i marks avatar i.
     */
    private ArrayList selectViews;
    private ArrayList headViews;
    /**
     * Index 0–5 of the chosen avatar; it stays 0 until another avatar is tapped, matching the
     * marker selectHead(0) shows at start.
     */
    private int selectedHead;
    /**
     * Passed to the exit dialog opened from onBackPressed.
     */
    private Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView, or the
        // framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.set_userinfo_page);

        // mkdirs also creates missing parents, so the shared /秒传 parent of the next two folders is
        // made when first needed.
        File handPhoneFile = new File(Environment.getExternalStorageDirectory(), "/wifitest");
        if (!handPhoneFile.exists()) {
            handPhoneFile.mkdirs();
        }

        File tmpBluetoothFile = new File(Environment.getExternalStorageDirectory(), "/秒传/folder");
        if(!tmpBluetoothFile.exists())
        {
            tmpBluetoothFile.mkdirs();
        }

        File bluetoothFile = new File(Environment.getExternalStorageDirectory(), "/秒传/BackupApp");
        if(!bluetoothFile.exists())
        {
            bluetoothFile.mkdirs();
        }
        PeerInfo userInfo = PreferenceStore.loadUserInfo(this);
        // A saved profile with a non-empty name counts as already set up, so the user goes
        // straight to the main tabs.
        if((userInfo != null)&&(StringUtils.isNotEmpty(userInfo.getName())))
        {
            Intent i = new Intent(this,MainTabActivity.class);
            this.startActivity(i);
            finish();
        }

        // finish() above only schedules closing and onCreate carries on, so this check keeps the
        // start dialog from showing while forwarding; initViews still runs either way.
        if (!isFinishing())
            DialogUtils.showStartDialog(this);
        initViews();
    }

    private void initViews()
    {
        headViews = new ArrayList();
        selectViews = new ArrayList();
        nickEdit = (EditText)findViewById(R.id.set_userinfo_et);
        nextButton = (Button)findViewById(R.id.set_userinfo_next_btn);
        ImageView headView1 = (ImageView)findViewById(R.id.setuser_head1);
        ImageView headSelect1 = (ImageView)findViewById(R.id.setuser_headitem_select1);
        ImageView headView2 = (ImageView)findViewById(R.id.setuser_head2);
        ImageView headSelect2 = (ImageView)findViewById(R.id.setuser_headitem_select2);
        ImageView headView3 = (ImageView)findViewById(R.id.setuser_head3);
        ImageView headSelect3 = (ImageView)findViewById(R.id.setuser_headitem_select3);
        ImageView headView4 = (ImageView)findViewById(R.id.setuser_head4);
        ImageView headSelect4 = (ImageView)findViewById(R.id.setuser_headitem_select4);
        ImageView headView5 = (ImageView)findViewById(R.id.setuser_head5);
        ImageView headSelect5 = (ImageView)findViewById(R.id.setuser_headitem_select5);
        ImageView headView6 = (ImageView)findViewById(R.id.setuser_head6);
        ImageView headSelect6 = (ImageView)findViewById(R.id.setuser_headitem_select6);
        headViews.add(headView1);
        selectViews.add(headSelect1);
        headViews.add(headView2);
        selectViews.add(headSelect2);
        headViews.add(headView3);
        selectViews.add(headSelect3);
        headViews.add(headView4);
        selectViews.add(headSelect4);
        headViews.add(headView5);
        selectViews.add(headSelect5);
        headViews.add(headView6);
        selectViews.add(headSelect6);

        // Only the avatar images get the listener; the markers are only shown or hidden.
        for (int i = 0; i < headViews.size(); i++)
        {
            ((ImageView)headViews.get(i)).setOnClickListener(this);
        }
        selectHead(0);
        nextButton.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case   R.id.setuser_head1:
         {
             selectedHead = 0;
             selectHead(selectedHead);
         }
         break;
        case R.id.setuser_head2:
        {
            selectedHead = 1;
            selectHead(selectedHead);
        }
        break;
        case R.id.setuser_head3:
        {
            selectedHead = 2;
            selectHead(selectedHead);
        }
        break;
        case R.id.setuser_head4:
        {
            selectedHead = 3;
            selectHead(selectedHead);
        }
        break;
        case R.id.setuser_head5:
        {
           selectedHead = 4;
           selectHead(selectedHead);
        }
        break;
        case R.id.setuser_head6:
        {
           selectedHead = 5;
           selectHead(selectedHead);
        }
        break;
        case R.id.set_userinfo_next_btn:
        {
           PeerInfo userInfo = new PeerInfo();
           String nickName = nickEdit.getText().toString();
            // Length is counted before trimming, so five letters plus two spaces (length 7) are
            // rejected even though the saved name would be five long.
            if ((StringUtils.isNotEmpty(nickName)) && (nickName.length() > 6)) {
                Toast.makeText(this, "昵称不能超过六个字", Toast.LENGTH_SHORT).show();
                return;
            }
           // An empty name becomes Build.MODEL, which bypasses the six-character check above.
           if (StringUtils.isEmpty(nickName)) {
               nickName = Build.MODEL;
            }
            userInfo.setName(nickName.trim());
            userInfo.setHeadType(selectedHead);

            WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

            // A missing Wi-Fi service or absent connection info leaves the stored address null;
            // the MAC address is kept through setImei.
            WifiInfo wifiinfo = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
            userInfo.setImei(wifiinfo != null ? wifiinfo.getMacAddress() : null);
            PreferenceStore.saveUserInfo(this, userInfo);
            Intent i =new Intent(this,MainTabActivity.class);
            startActivity(i);
            finish();
        }
        break;
        }
    }

    /**
     * Shows the marker at index and hides every other one; an index outside 0–5 hides them all.
     */
    private void selectHead(int index)
    {
        for (int i = 0; i<selectViews.size(); i++)
        {
            if (i == index)
            {
                ((ImageView)selectViews.get(i)).setVisibility(View.VISIBLE);
            }
            else
            {
                ((ImageView)selectViews.get(i)).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the default finish with a confirmation dialog; nothing here finishes the activity.
     */
    public void onBackPressed()
    {
        DialogUtils.showExitDialog(this, handler, SetUserInfoActivity.class, "真的要走嘛？", false, true);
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
