package cn.solratra.show.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.solratra.show.activity.StartupDaActivity;

/**
 * Opens StartupDaActivity with the EXITAPP extra. The caller is finished only when finishCaller is
 * set, and only then does the context have to be an Activity.
 */
final class StartSplashTask implements java.lang.Runnable {
    private final Context context;
    private final Class<?> macClass;

    private final int change;
    private final boolean isGame;
    private final String title;
    private final boolean isAllExit;

    private final boolean finishCaller;

    StartSplashTask(final Context value, final int inum,
            final Class<?> clazz, final boolean gameValue,
            final String strValue, final boolean exitAll,
            final boolean finish) {
        context = value;
        change = inum;
        macClass = clazz;
        isGame = gameValue;
        title = strValue;
        isAllExit = exitAll;
        finishCaller = finish;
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
        intent.putExtra("FINISHED", finishCaller);
        context.startActivity(intent);
        if (finishCaller) {
            ((Activity)context).finish();
        }
    }
}
