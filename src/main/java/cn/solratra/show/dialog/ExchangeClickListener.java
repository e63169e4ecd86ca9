/*
 * Confirms an exchange: it saves the type and id through PrefsStore, shows a success toast,
 * notifies the callback, then consumes the change for that type and closes the dialog.
 */
package cn.solratra.show.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.solratra.show.view.ExchangeDialog;

final class ExchangeClickListener implements View.OnClickListener {
    private final Context context;

    private final int changeType;
    private final int changeId;
    private final ExchangeCallback callback;
    private final ExchangeDialog dialog;

    ExchangeClickListener(Context context, int adType,
            int adId, ExchangeCallback adCallback,
            ExchangeDialog exchangeDialog) {
        this.context = context;
        changeType = adType;
        changeId = adId;
        callback = adCallback;
        dialog = exchangeDialog;
    }

    @Override
    public final void onClick(View v) {
        PrefsStore.saveExchange(context,
                changeType, changeId);
        Toast.makeText(context, "兑换成功", Toast.LENGTH_LONG).show();
        // The callback runs after saveExchange but before consumeChange, so moving it would change
        // what state it runs in.
        callback.onExchanged();
        PrefsStore.consumeChange(context, changeType);
        dialog.dismiss();
    }

}
