/*
 * Receives message 1 from HistoryLoadThread after groupItems and childItems are built. On the UI
 * thread it hides the loading layout and binds a new TransferHistoryAdapter over those lists to
 * the expandable history list.
 */
package cn.sydario.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zenbetro.xd0uf.adapter.TransferHistoryAdapter;

/**
 * Handler
 * @ClassName: HistoryHandler
 *
 */
final class HistoryHandler extends Handler {
	
	private HistoryActivity currentActivity;
	HistoryHandler(HistoryActivity activity){
		currentActivity = activity;
	}
		
	 @Override
		public final void handleMessage(Message msg) {
			// Only what == 1 is acted on; anything else is ignored.
			switch (msg.what) {
				case 1:
					currentActivity.loadLayout.setVisibility(View.GONE);
	            	currentActivity.adapter = new TransferHistoryAdapter(currentActivity, currentActivity.groupItems, currentActivity.childItems);
	                currentActivity.historyList.setAdapter(currentActivity.adapter);
	                currentActivity.emptyLayout.setVisibility(View.GONE);
	                currentActivity.historyList.setVisibility(View.VISIBLE);
	                // With no records the empty-state layout replaces the list. Otherwise every
	                // group is expanded, so each day's transfers show without tapping.
	                if(currentActivity.childItems.size() == 0){
	                	currentActivity.emptyLayout.setVisibility(View.VISIBLE);
	                	currentActivity.historyList.setVisibility(View.GONE);
	                }else{
		                //使分组列表显示出来
		                int groupCount = currentActivity.historyList.getCount();
		                for (int i=0; i<groupCount; i++){
		                	currentActivity.historyList.expandGroup(i);
		                }
	                }
	                
						break;
				default:
					break;
			}
		}

}
