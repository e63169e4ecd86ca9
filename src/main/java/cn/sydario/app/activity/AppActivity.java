/*
 * Lists the installed apps as media entries, with the content type chosen in onCreate before the
 * base activity's setup runs. loadMedia asks the package manager for every installed package and
 * adds one entry per package whose installed file is present on disk. Each entry carries the app
 * label, file, size, path, version name and icon. The analytics agent is told each time the screen
 * resumes or pauses.
 */
package cn.sydario.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.talrolor.model.MediaInfo;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppActivity extends ContentActivity {

    @Override
    protected void onCreate(Bundle icicle) {
        // Set before super.onCreate, so the value is already in place while the base class runs
        // its own setup.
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
            // The app's label goes in the artist field and its version name in the name field
            // below.
            appInfo.setArtist(pm.getApplicationLabel(p.applicationInfo).toString().trim());
            String appPath = p.applicationInfo.sourceDir;
            File appFile = new File(appPath);
            // A package whose sourceDir file is missing is skipped entirely, so the list can hold
            // fewer entries than there are installed packages.
            if(appFile.exists()){
                appInfo.setFile(appFile);
                appInfo.setSize(appFile.length());
                if(null != appPath) {
                    appInfo.setPath(appPath);
                }
                appInfo.setName(p.versionName);
                appInfo.setIcon(p.applicationInfo.loadIcon(pm));
                items.add(appInfo);
            }
        }
    }

}
