package cn.sydario.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.talrolor.model.MediaInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Content screen that lists installed packages as shareable items.
 */
public class AppActivity extends ContentActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        // The type is set before super.onCreate so that the base setup already sees it.
        setType(6);
        super.onCreate(icicle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected final void loadMedia() {
        List<MediaInfo> appList = new ArrayList<MediaInfo>();
        PackageManager pm = getPackageManager();        
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for(int i=0;i < packs.size();i++){
            PackageInfo p = packs.get(i);
            MediaInfo appInfo = new MediaInfo();
            // The label is trimmed, so surrounding whitespace never reaches the list.
            appInfo.setLabel(pm.getApplicationLabel(p.applicationInfo).toString().trim());
            appInfo.setPackageName(p.packageName);
            String appPath = p.applicationInfo.sourceDir;
            File appFile = new File(appPath);
            if(appFile.exists()){
                appInfo.setFile(appFile);
                appInfo.setSize(appFile.length());
                // The file name is the text after the last slash, e.g. "/data/app/x.apk" gives
                // "x.apk". With no slash the whole path is used.
                int delimiterIndex = appPath.lastIndexOf("/");
                if(null != appPath) {
                    appInfo.setPath(appPath);
                }
                if(delimiterIndex >= 0) {
                    appInfo.setFileName(appPath.substring(delimiterIndex + 1));
                }else {
                    appInfo.setFileName(appPath);
                }
                appInfo.setVersionName(p.versionName);
                appInfo.setVersionCode(p.versionCode);
                appInfo.setIcon(p.applicationInfo.loadIcon(pm));
                items.add(appInfo);
            }
        }
    }

}
