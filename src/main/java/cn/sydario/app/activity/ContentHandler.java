/*
 * Applies background results to ContentActivity's views on the handler's thread. Message 1 follows
 * loading: it builds an adapter for the current type (6 AppListAdapter, 3 MediaListAdapter, 2
 * ImageListAdapter in a grid) over activity.items, then sorts by the saved order. Message 12
 * follows a search and rebinds an adapter over selectedItems filled from pendingItems. Message 11
 * passes a bundle's title and path to onMessage.
 */
package cn.sydario.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zenbetro.xd0uf.adapter.AppListAdapter;
import cn.zenbetro.xd0uf.adapter.ImageListAdapter;
import cn.zenbetro.xd0uf.adapter.MediaListAdapter;
import cn.jalvera.utils.PreferenceStore;

final class ContentHandler extends Handler {
	
	private ContentActivity activity;
	
	ContentHandler(ContentActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			// 加载完成，再处理页面
			case 1:
				// Type 2 keeps the search bar hidden; every other type shows it once loading ends.
				if(activity.currentType!=2){
					activity.searchLayout.setVisibility(View.VISIBLE);
				}
				activity.loadLayout.setVisibility(View.GONE);
				if(activity.currentType==6){
					// Type 6 uses items as loaded, without merging the internal and external
					// lists.
					activity.adapter=new AppListAdapter(activity, activity.items);
					activity.listView.setAdapter(activity.adapter);
					activity.gridView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
					if(activity.items.size()==0){
						activity.listView.setVisibility(View.GONE);
						activity.emptyLayout.setVisibility(View.VISIBLE);
					}
				}else if(activity.currentType==3){
					// Media and images are rebuilt from both sources, internal first: 2 internal
					// and 3 external give five items in that order.
					activity.items.clear();
					activity.items.addAll(activity.internalItems);
					activity.items.addAll(activity.externalItems);
					activity.adapter=new MediaListAdapter(activity, activity.items);
					activity.listView.setAdapter(activity.adapter);
					activity.gridView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
					if(activity.items.size()==0){
						activity.listView.setVisibility(View.GONE);
						activity.emptyLayout.setVisibility(View.VISIBLE);
					}
				}else if(activity.currentType==2){
					activity.items.clear();
					activity.items.addAll(activity.internalItems);
					activity.items.addAll(activity.externalItems);
					activity.adapter=new ImageListAdapter(activity, activity.items);
					// Images use the grid, so the list and the empty view stay hidden unless
					// nothing was found.
					activity.gridView.setVisibility(View.VISIBLE);
					activity.gridView.setAdapter(activity.adapter);
					activity.listView.setVisibility(View.GONE);
					activity.emptyLayout.setVisibility(View.GONE);
					if(activity.items.size()==0){
						activity.gridView.setVisibility(View.GONE);
						activity.emptyLayout.setVisibility(View.VISIBLE);
					}
				}
				// Sorting runs after the adapter is attached, using the order stored in
				// preferences.
				activity.sortItems(PreferenceStore.getFileOrder(ContentActivity.instance));
				break;
			//搜索完成
			case 12:
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}

				// Copying the search result into selectedItems keeps the shown list intact when a
				// later search clears pendingItems.
				activity.selectedItems.clear();
				activity.selectedItems.addAll(activity.pendingItems);
				// Unlike message 1, no empty view is shown here, so a search with no matches
				// leaves an empty list or grid.
				if(activity.currentType==6){
					activity.adapter=new AppListAdapter(activity, activity.selectedItems);
					activity.listView.setAdapter(activity.adapter);
					activity.gridView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
				}else if(activity.currentType==3){
					activity.adapter=new MediaListAdapter(activity, activity.selectedItems);
					activity.listView.setAdapter(activity.adapter);
					activity.gridView.setVisibility(View.GONE);
					activity.listView.setVisibility(View.VISIBLE);
				}else if(activity.currentType==2){
					activity.adapter=new ImageListAdapter(activity, activity.selectedItems);
					activity.gridView.setVisibility(View.VISIBLE);
					activity.listView.setVisibility(View.GONE);
					activity.gridView.setAdapter(activity.adapter);
				}
				if (activity.adapter != null) {
					activity.adapter.notifyDataSetChanged();
				}
				break;
			case 11:
				if(message.getData()!=null){
					Bundle bundle = message.getData();
	                // Both bundle values must be strings; the path value is handed to onMessage as
	                // its content.
	                String title=(String) bundle.get("title");
	                String content=(String) bundle.get("path");
	                activity.onMessage(title, content);
				}
				
                break;
			default:
				break;
		}
	}
	
}
