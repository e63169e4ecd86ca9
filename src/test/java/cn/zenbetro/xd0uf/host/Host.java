package cn.zenbetro.xd0uf.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a phone, no more: Robolectric does not start the activity that an Intent
 * names, nor the tabs of a TabActivity. This launches the manifest's launcher, starts each
 * activity that the app's own intents name, lets a TabHost start its tab activities with their
 * parent set, and prints each screen that it reaches.
 */
public final class Host {

    private Host() {
    }

    /** Starts the activity that the manifest names as the launcher. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        ResolveInfo launcher = found.get(0);
        return start(main.setClassName(app, launcher.activityInfo.name));
    }

    /** Creates, starts and resumes the activity that the intent names; a TabActivity starts its tabs. */
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            if (activity instanceof TabActivity) {
                startTabs((TabActivity) activity);
            }
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper for the given time, then, while the app's own threads work (for up to
     * ten seconds), until it asks for an activity; starts that one, or returns null.
     */
    public static Activity next(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        for (int i = 0; intent == null && i < 200; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
            ShadowLooper.idleMainLooper();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Starts every tab of the TabActivity as the TabHost would, with the tab activity as parent. */
    public static Map<String, Activity> startTabs(TabActivity parent) {
        TabHost tabHost = parent.getTabHost();
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        Map<String, Activity> tabs = new LinkedHashMap<>();
        for (TabHost.TabSpec spec : new ArrayList<>(specs)) {
            Intent content = shadowOf(spec).getContentAsIntent();
            String tag = spec.getTag();
            parent.getLocalActivityManager().startActivity(tag, content);
            Activity child = parent.getLocalActivityManager().getActivity(tag);
            shadowOf(child).setParent(parent);
            tabs.put(tag, child);
            System.out.println("screen: " + parent.getClass().getSimpleName() + " tab " + tag + ": "
                    + child.getClass().getSimpleName());
        }
        ShadowLooper.idleMainLooper();
        return tabs;
    }
}
