package cn.jalvera.utils;

import android.os.Handler;

final class HandlerTimer extends LoopTask {

     private final Handler handler;

     HandlerTimer(WifiHelper wifiHelper, Handler handler) {
         super();
         this.service = wifiHelper;
         this.handler = handler;
     }

    @Override
	public final void onTick() {
         if (WifiHelper.isHotspotEnabled(service.wifiManager)) {
             this.cancel();
             handler.sendEmptyMessage(1018);

         }
     }

    @Override
	public final void onFinish() {

         handler.sendEmptyMessage(1027);
         this.cancel();


     }

     private WifiHelper service;
 }
