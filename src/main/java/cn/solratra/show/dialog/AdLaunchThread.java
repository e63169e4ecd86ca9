/*
 * Picks a startup ad on a background thread and then opens either the startup ad screen or the
 * target screen through DialogUtils.openTarget. run first checks for mounted storage and for
 * splash mode 1 in DialogUtils.config, and if either check fails it goes straight to the target
 * with no ad. Otherwise it takes the first type-1 group from AdLoader's cache and falls back to
 * AppUtils.getDefaultGroup when that yields nothing usable. It filters non-default items, drops
 * items whose package is already installed, and picks one with DialogUtils.pickIndex. The chosen
 * item, its group and the default flag are handed to StartupDaActivity through static setters
 * before that screen is opened, and DialogUtils.lastAdId is read and written as shared state
 * across runs.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.os.Handler;

import cn.solratra.base.util.Logger;
import cn.solratra.base.util.StorageUtil;
import cn.solratra.show.activity.StartupDaActivity;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdLoader;

import java.io.IOException;
import java.util.List;

final class AdLaunchThread extends Thread {
    private final Context context;
    /**
     * Always 1 from this constructor; passed to filterGroups and to every openTarget call.
     */
    private final int mode;
    private final Handler callback;
    private final Class<?> targetClass;
    private final String tag;
    private final boolean finishOnExit;

    AdLaunchThread(final Context context, final Handler callback,
            final Class<?> targetClass, final String tag) {
        this.context = context;
        mode = 1;
        this.callback = callback;
        this.targetClass = targetClass;
        this.tag = tag;
        // Always false here, so every openTarget call from this thread passes false.
        finishOnExit = false;
    }

    @Override
    public final void run() {
        try {
            // Any exception from the short sleep is swallowed, so run carries on even when the
            // thread is interrupted.
            Thread.sleep(1);
        } catch (Exception e) {
        }

        boolean hasSd = StorageUtil.isSdCardMounted();
        if (hasSd) {
            Logger.debug("test", "hasSd = true");
        } else {
            Logger.debug("test", "hasSd = false");
            // Without storage no ad is chosen; the target opens directly with null as the
            // follow-on class.
            DialogUtils.openTarget(context, callback,
                    targetClass, null, mode, tag, finishOnExit);
            Logger.info("SplashAvLib", "thread run end.");
            return;
        }

        // DialogUtils.config is dereferenced without a null check, so it must be set before this
        // thread starts.
        if (DialogUtils.config.getSplashMode() != 1) {
            DialogUtils.openTarget(context, callback,
                    targetClass, null, mode, tag, finishOnExit);
            Logger.info("SplashAvLib", "thread run end.");
            return;
        }

        Logger.debug("sssss", "showStartAd = true");
        AdGroup defaultGroup = null;
        boolean useDefaultAdGroup = false;

        boolean success = false;
        List<AdGroup> adGroups = AdLoader.getInstance().getCachedGroups();
        // Only a null cache triggers loading. An empty list falls through to the default group
        // below. useDefaultAdGroup ends true even when loading throws.
        if (null == adGroups) {
            try {
                Logger.debug("sssss", "default is true");
                useDefaultAdGroup = true;
                adGroups = AdLoader.getInstance().loadGroups(context);
                useDefaultAdGroup = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("sssss", "adGroups size = "
                + (adGroups == null ? 0 : adGroups.size()));

        // Only the first group of type 1 is taken, because of the break.
        for (int i = 0; adGroups != null && i < adGroups.size(); i++) {
            AdGroup group = adGroups.get(i);
            if (group.getType() == 1) {
                success = true;
                defaultGroup = new AdGroup(group);

                break;
            }
        }

        if (defaultGroup != null) {
            Logger.debug("sssss",
                    "ad Group list = " + defaultGroup.getItems().size());
        }

        // Example: the cache holds a type-2 group and then a type-1 group with zero items, so
        // success is true but the size is 0; the default group is used and useDefaultAdGroup
        // becomes true.
        if (!success || defaultGroup == null
                || defaultGroup.getItems().size() == 0) {
            Logger.debug("sssss", "flag = " + success);
            defaultGroup = AppUtils.getDefaultGroup(context, 1);
            useDefaultAdGroup = true;
        }

        List<AdItem> popupAdItems = defaultGroup.getItems();
        // Only items from a loaded group go through filterGroups; default-group items skip it.
        if (!useDefaultAdGroup) {
            popupAdItems = DialogUtils.filterGroups(context,
                    popupAdItems, mode);
        }
        // If filtering removes everything, the default group is fetched again and its items
        // replace the filtered list.
        if (popupAdItems == null || popupAdItems.size() == 0) {
            defaultGroup = AppUtils.getDefaultGroup(context, 1);
            popupAdItems = defaultGroup.getItems();
            useDefaultAdGroup = true;
        }

        // The shared package list is refreshed before isInstalled is called, so the check sees the
        // packages installed right now.
        DialogUtils.installedPackages = context.getPackageManager()
                .getInstalledPackages(0);
        // Walking backward keeps the remaining indices valid while removing. Example: for [A, B,
        // C] with A and B installed, index 2 keeps C, index 1 removes B and index 0 removes A,
        // leaving [C].
        for (int idx = popupAdItems.size() - 1; idx >= 0; idx--) {
            AdItem item = popupAdItems.get(idx);
            if (DialogUtils.isInstalled(item.getPackageName())) {
                popupAdItems.remove(idx);
            }
        }

        // With every candidate installed, the target opens with no ad.
        if (popupAdItems.size() == 0) {
            DialogUtils.openTarget(context, callback,
                    targetClass, null, mode, tag, finishOnExit);
            return;
        }

        // pickIndex receives the previous ad id; storing the new id right after lets the next run
        // see this choice.
        int adIndex = DialogUtils.pickIndex(popupAdItems,
                DialogUtils.lastAdId);
        AdItem popupAdItem = popupAdItems.get(adIndex);
        DialogUtils.lastAdId = popupAdItem.getId();

        // The static setters run before openTarget so the values are already in place when
        // StartupDaActivity is opened.
        StartupDaActivity.setAdItem(popupAdItem);
        StartupDaActivity.setFromDefault(useDefaultAdGroup);
        StartupDaActivity.setAdGroup(defaultGroup);
        // StartupDaActivity is opened with targetClass as the screen to continue to.
        DialogUtils.openTarget(context, callback,
                StartupDaActivity.class, targetClass, mode, tag, finishOnExit);
        Logger.info("SplashAvLib", "thread run end.");
    }
}
