/*
 * Polls once per tick whether the Wi-Fi hotspot is on. When it is, the timer cancels itself and
 * sends message 1018; if the tick limit runs out first, it sends message 1027.
 */
package cn.jalvera.utils;

import android.os.Handler;

final class HotspotWaitTimer extends TickTimer {

     private final Handler handler;

     HotspotWaitTimer(WifiHelper wifiHelper, Handler handler) {
         super();
         this.wifiHelper = wifiHelper;
         this.handler = handler;
     }

    @Override
	public final void onTick() {
         if (WifiHelper.isHotspotEnabled(wifiHelper.wifiManager)) {
             this.cancel();
             handler.sendEmptyMessage(1018);

         }
     }

    @Override
	public final void onFinish() {

         handler.sendEmptyMessage(1027);
         this.cancel();


     }

     private WifiHelper wifiHelper;
 }
