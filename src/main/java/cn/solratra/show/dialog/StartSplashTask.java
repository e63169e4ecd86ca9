/*
 * Runnable that opens StartupDaActivity in exit mode, marked by the EXITAPP extra. It passes
 * change, the optional MAC class, the game flag, the title, ISALLEXIT and FINISHED. The caller is
 * finished only when finishCaller is set.
 */
package cn.solratra.show.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.solratra.show.activity.StartupDaActivity;

final class StartSplashTask implements java.lang.Runnable {
    private final Context context;
    private final Class<?> macClass;

    private final int change;
    private final boolean isGame;
    private final String title;
    private final boolean isAllExit;

    private final boolean finishCaller;

    StartSplashTask(final Context context, final int change,
            final Class<?> macClass, final boolean isGame,
            final String title, final boolean isAllExit,
            final boolean finishCaller) {
        this.context = context;
        this.change = change;
        this.macClass = macClass;
        this.isGame = isGame;
        this.title = title;
        this.isAllExit = isAllExit;
        this.finishCaller = finishCaller;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(context, StartupDaActivity.class);
        intent.putExtra("EXITAPP", "EXITAPP");
        intent.putExtra("CHANGE", change);
        if (macClass != null) {
            intent.putExtra("MAC", macClass);
        }
        intent.putExtra("ISGAME", isGame);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISALLEXIT", isAllExit);
        // The same flag that decides finishing below is also sent to the started screen.
        intent.putExtra("FINISHED", finishCaller);
        context.startActivity(intent);
        // The Activity cast runs only in this branch, so a non-Activity context works only when
        // finishCaller is false.
        if (finishCaller) {
            ((Activity)context).finish();
        }
    }
}
