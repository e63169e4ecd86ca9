/*
 * Applies the results of ClassifyActivity's background threads to its views, choosing the work by
 * message code. Code 1 fills items from the current category's lists, and code 2 shows
 * searchResults. Code 3 builds list and grid adapters over fileItems, and code 4 refreshes them
 * after a sort. The sending threads fill the activity's shared fields before they send, so each
 * case reads data that is already in place.
 */
package cn.sydario.app.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.zenbetro.xd0uf.R;
import cn.zenbetro.xd0uf.adapter.DocumentListAdapter;
import cn.zenbetro.xd0uf.adapter.FileMapAdapter;
import cn.zenbetro.xd0uf.adapter.MusicListAdapter;
import cn.jalvera.utils.PreferenceStore;

final class ClassifyHandler extends Handler {
	
	private ClassifyActivity activity;
	ClassifyHandler(ClassifyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.loadLayout.setVisibility(View.GONE);
			// items is cleared first so that a repeated code 1 does not append the same files
			// twice.
			activity.items.clear();
			if (activity.category == 2) {
				// For category 2, internal tracks are added before external ones; category 3 uses
				// zipFiles and category 1 uses docFiles.
				activity.items.addAll(activity.internalMusic);
				activity.items.addAll(activity.externalMusic);
				activity.currentAdapter = new MusicListAdapter(activity, activity.items);
				ClassifyActivity.markMusicLoaded(activity);
			} else if (activity.category == 3) {
				activity.items.addAll(activity.zipFiles);
				activity.currentAdapter = new DocumentListAdapter(activity, activity.items);
				ClassifyActivity.markZipLoaded(activity);
			} else if (activity.category == 1) {
				activity.items.addAll(activity.docFiles);
				activity.currentAdapter = new DocumentListAdapter(activity, activity.items);
				ClassifyActivity.markWordLoaded(activity);
			}
			// 装载文件
			activity.listView.setAdapter(activity.currentAdapter);
			if (activity.category != 0) {
				// The sort order is reread from stored preferences on each load and then applied.
				activity.sortOrder = PreferenceStore.getFileOrder(ClassifyActivity.instance);
				activity.applySort();
				activity.searchBar.setVisibility(View.VISIBLE);
				activity.listView.setVisibility(View.VISIBLE);
				activity.emptyLayout.setVisibility(View.GONE);
				// An empty result hides the list and the search bar and shows emptyLayout instead.
				if (activity.items.size() == 0) {
					activity.emptyLayout.setVisibility(View.VISIBLE);
					activity.listView.setVisibility(View.GONE);
					activity.searchBar.setVisibility(View.GONE);
				}
			}
			break;
		case 2:
			activity.pendingList.clear();
			// pendingList gets a copy of searchResults, so items keeps the full list for later
			// searches.
			activity.pendingList.addAll(activity.searchResults);
			if (activity.category == 2) {
				activity.currentAdapter = new MusicListAdapter(activity, activity.pendingList);
			} else if (activity.category == 3) {
				activity.currentAdapter = new DocumentListAdapter(activity, activity.pendingList);
			} else if (activity.category == 1) {
				activity.currentAdapter = new DocumentListAdapter(activity, activity.pendingList);
			}
			activity.listView.setAdapter(activity.currentAdapter);
			if (activity.category != 0) {
				activity.listView.setVisibility(View.VISIBLE);
			}
			break;
		case 3:
			activity.loadLayout.setVisibility(View.GONE);
			// Both adapters wrap the same fileItems list, one with the list layout and one with
			// the grid layout.
			activity.fileListAdapter = new FileMapAdapter(
					activity, activity.fileItems, R.layout.list);
			activity.fileGridAdapter = new FileMapAdapter(
					activity, activity.fileItems, R.layout.grid);
			activity.listView.setAdapter(activity.fileListAdapter);
			activity.gridView.setAdapter(activity.fileGridAdapter);

			if (activity.category != 0) {
				activity.listView.setVisibility(View.VISIBLE);
				activity.searchBar.setVisibility(View.GONE);
			}
			break;
		case 4:
			if (activity.sortProgressDialog != null
					&& activity.sortProgressDialog.isShowing()) {
				activity.sortProgressDialog.dismiss();
			}
			// Both adapters are notified because both were built over the same fileItems.
			activity.fileListAdapter.notifyDataSetChanged();
			activity.fileGridAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
