/*
 * Runnable that starts activityClass with the TITLE, CHANGE and ISGAME extras, plus MAC when set,
 * and then finishes the calling activity.
 */
package cn.solratra.show.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class StartActivityTask implements java.lang.Runnable {

    private final Context context;

    private final Class<?> activityClass;
    private final int change;
    private final boolean isGame;

    private final String title;
    private final Class<?> macClass;
    private final Bundle extras;

    StartActivityTask(final Context context,
            final Class<?> activityClass, final Class<?> macClass, final String title,
            final int change, final boolean isGame) {
        this.context = context;
        this.activityClass = activityClass;
        this.macClass = macClass;
        this.title = title;
        this.change = change;
        this.isGame = isGame;
        // Always null from this constructor, so the putExtras branch below never runs for objects
        // built here.
        extras = null;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(context, activityClass);
        if (macClass != null) {
            // A Class is Serializable, so it travels through the Serializable putExtra overload; a
            // null class is left out.
            intent.putExtra("MAC", macClass);
        }
        intent.putExtra("TITLE", title);
        intent.putExtra("CHANGE", change);
        intent.putExtra("ISGAME", isGame);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // finish comes after startActivity, and the cast requires context to be an Activity.
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
