/*
 * Runs the exit-time ad flow on a background thread: it either shows an ad when the user leaves or
 * takes the exit path chosen by level. run goes to handleExit when storage is missing, when the
 * config is null or its ad mode is not 1, or when no item survives filtering.
 * DialogUtils.adShowing acts as a guard so that a second run returns early while an ad flow is
 * active. DialogUtils.adRound and exitCount are shared counters, and DelayResetThread clears
 * adShowing and exitCount five seconds after the first exit press. ExitHandler receives codes 1
 * and 2 to show the confirm dialog or the toast, and a chosen item is stored on StartupDaActivity
 * and shown through DialogUtils.launchAd.
 */
package cn.solratra.show.dialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import cn.solratra.base.util.CacheCleaner;
import cn.solratra.base.util.Logger;
import cn.solratra.base.util.StorageUtil;
import cn.solratra.show.activity.StartupDaActivity;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdLoader;

import java.io.IOException;
import java.util.List;

final class AdLoadThread extends Thread {
    /**
     * Receives only codes 1 and 2 from handleExit.
     */
    private Handler exitHandler;
    private final boolean killApp;
    private final int level;
    private final Handler callback;
    private final Class<?> targetClass;
    private final String tag;
    private final Context context;
    private final int mode;
    private final boolean finishOnExit;

    private final boolean showDialog;

    AdLoadThread(final Context context,
            final boolean killApp, final Handler callback,
            final Class<?> targetClass, final String tag, final boolean finishOnExit) {
        this.context = context;
        mode = 1;
        this.killApp = killApp;
        // Always 1 from this constructor, so handleExit always takes the dialog branch for threads
        // built here.
        level = 1;
        this.callback = callback;
        this.targetClass = targetClass;
        this.tag = tag;
        // Always false here and passed unchanged to launchAd.
        showDialog = false;
        this.finishOnExit = finishOnExit;
        // A Handler built with the no-argument constructor binds to the constructing thread's
        // Looper, so this constructor must run on a thread with a Looper. The dialog and toast
        // then appear on that thread even though run executes on this worker thread.
        exitHandler = new ExitHandler(this, context, killApp);
    }

    /**
     * Level 1 asks through the dialog. Level 2 needs two presses within five seconds: the first
     * press makes exitCount 1, shows a toast and schedules the reset, and the second makes it 2
     * and exits. Any other level exits at once.
     */
    private void handleExit(final Context context, final boolean killApp,
            final int level) {
        if (level == 1) {
            // The dialog is requested by message instead of being built here, because run is on a
            // worker thread and the dialog must be shown on the handler's thread.
            exitHandler.sendEmptyMessage(1);
        } else if (level == 2) {
            DialogUtils.exitCount++;
            if (DialogUtils.exitCount != 2) {
                new DelayResetThread(this).start();
                exitHandler.sendEmptyMessage(2);
                return;
            } else {
                exitApp(context, killApp);
            }
        } else {
            exitApp(context, killApp);
        }
    }

    /**
     * The context must be an Activity, or the cast throws. With killApp set, killProcess ends this
     * process last, after the background processes and the cache are dealt with.
     */
    static void exitApp(final Context context, final boolean killApp) {
        ((Activity)context).finish();
        // Runs before the kill branch, so it happens whether or not killApp is set.
        AdLoader.getInstance().clear();
        if (killApp) {
            ActivityManager am = (ActivityManager)context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            am.killBackgroundProcesses(context.getApplicationInfo().processName);
            CacheCleaner.clean();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(1);
        } catch (Exception e) {
        }
        boolean hasSd = StorageUtil.isSdCardMounted();

        if (hasSd) {
            Logger.debug("test", "hasSd = true");
        } else {
            Logger.debug("test", "hasSd = false");
            handleExit(context, killApp, level);
            Logger.info("SplashAvLib", "thread run end.");
            return;
        }

        // A null config is treated like an ad mode other than 1: the ad flow is skipped and the
        // exit path runs.
        if (DialogUtils.config != null) {
            if (DialogUtils.config.getAdMode() != 1) {
                handleExit(context, killApp, level);
                Logger.info("SplashAvLib", "thread run end.");
                return;
            }
        } else {
            handleExit(context, killApp, level);
            Logger.info("SplashAvLib", "thread run end.");
            return;
        }

        // When a previous run left the guard set, this run returns without an ad and without
        // exiting. Example: adShowing is true and adRound is 6, so adRound resets to 0 and the
        // guard clears, yet this run still returns and only the next run proceeds. adRound is
        // never advanced in this class.
        if (DialogUtils.adShowing) {
            if (DialogUtils.adRound == 6) {
                DialogUtils.adRound = 0;
                DialogUtils.adShowing = false;
            }
            return;
        }
        // The guard is set before loading, so a run that starts meanwhile stops at the check
        // above.
        DialogUtils.adShowing = true;
        Logger.debug("test", "showStartAd = true");
        AdGroup defaultGroup = null;
        boolean useDefaultAdGroup = false;

        List<AdGroup> adGroups = AdLoader.getInstance().getCachedGroups();
        // An empty cached list also triggers a reload. useDefaultAdGroup ends true whether the
        // load succeeds or throws.
        if (adGroups == null || adGroups.size() == 0) {
            try {
                adGroups = AdLoader.getInstance().loadGroups(context);
                useDefaultAdGroup = true;
            } catch (IOException e) {
                e.printStackTrace();
                useDefaultAdGroup = true;
            }
        }

        boolean hasPinpAd = false;
        int i = 0;

        // There is no break, so the last group of type 1 wins. Example: types [1, 2, 1] leave
        // defaultGroup built from index 2.
        while (adGroups != null && i < adGroups.size()) {
            AdGroup adGroup = adGroups.get(i);
            if (adGroup.getType() == 1) {
                hasPinpAd = true;
                defaultGroup = new AdGroup(adGroup);
            }
            i++;
        }
        // No type-1 group, or one with zero items, falls back to the default group.
        if (!hasPinpAd || defaultGroup == null
                || defaultGroup.getItems().size() == 0) {
            defaultGroup = AppUtils.getDefaultGroup(context, 1);
            useDefaultAdGroup = true;
        }

        List<AdItem> popupAdItems = defaultGroup.getItems();

        if (!useDefaultAdGroup) {
            popupAdItems = DialogUtils.filterGroups(context,
                    popupAdItems, mode);
        }

        // If filtering removes everything, the default group is fetched again.
        if (popupAdItems == null || popupAdItems.size() == 0) {
            defaultGroup = AppUtils.getDefaultGroup(context, 1);
            popupAdItems = defaultGroup.getItems();
            useDefaultAdGroup = true;
        }

        // The shared package list is refreshed before isInstalled is used; the loop walks backward
        // so removals do not shift the indices still to be visited.
        DialogUtils.installedPackages = context.getPackageManager()
                .getInstalledPackages(0);
        for (int index = popupAdItems.size() - 1; index >= 0; index--) {
            if (DialogUtils.isInstalled(popupAdItems.get(index).getPackageName())) {
                popupAdItems.remove(index);
            }
        }

        // With every candidate already installed, the flow ends in the exit path.
        if (popupAdItems.size() == 0) {
            handleExit(context, killApp, level);
            return;
        }

        int adIndex = DialogUtils.pickIndex(popupAdItems,
                DialogUtils.lastAdId);
        AdItem popupAdItem = popupAdItems.get(adIndex);
        DialogUtils.lastAdId = popupAdItem.getId();

        StartupDaActivity.setAdItem(popupAdItem);
        StartupDaActivity.setFromDefault(useDefaultAdGroup);
        StartupDaActivity.setAdGroup(defaultGroup);
        // launchAd gets killApp, finishOnExit and showDialog (always false here) along with the
        // chosen target.
        DialogUtils.launchAd(context, callback,
                targetClass, mode, tag, killApp, showDialog, finishOnExit);
        Logger.info("SplashAvLib", "thread run end.");
    }
}
