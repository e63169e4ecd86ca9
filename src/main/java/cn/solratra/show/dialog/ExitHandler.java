/*
 * Shows exit UI on the thread it was created on, in answer to codes from AdLoadThread. Code 1
 * builds a non-cancelable confirm dialog, code 2 shows the press-again toast, and any other code
 * is ignored.
 */
package cn.solratra.show.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ExitHandler extends Handler {

    private final Context context;

    private final boolean killApp;
    private AdLoadThread owner;

    ExitHandler(final AdLoadThread owner, final Context context, final boolean killApp) {
        this.owner = owner;
        this.context = context;
        this.killApp = killApp;
    }

    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
        case 1:
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("退出");
            builder.setMessage("您确定要离开吗？");
            // The confirming action is attached as the negative button and cancel as the positive
            // one, so their on-screen order follows that choice.
            builder.setNegativeButton("确定", new ConfirmExitListener(
                    this, context, killApp));
            builder.setPositiveButton("取消", new CancelExitListener(
                    this));
            // Back presses and outside taps cannot close the dialog; the user must pick one of the
            // two buttons.
            builder.setCancelable(false);
            builder.create().show();
            break;

        case 2:
            Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_LONG).show();
            break;

        default:
            break;
        }
    }
}
