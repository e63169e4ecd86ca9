/*
 * Background thread that sorts the list from FileMapAdapter.getItems in place. It sorts by name
 * when sortOrder is 0, by size when it is 1 and by date when it is 2, then sends code 4 so the
 * adapters are refreshed.
 */
package cn.sydario.app.activity;

import java.util.Collections;

import cn.zenbetro.xd0uf.adapter.FileMapAdapter;

final class ClassifySortThread extends Thread {
	
	private ClassifyActivity activity;
	ClassifySortThread(ClassifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
			if(activity.sortOrder==0){
				 Collections.sort(FileMapAdapter.getItems(),new FileNameComparator(this));
			} else {
				if(activity.sortOrder==1) {
					 Collections.sort(FileMapAdapter.getItems(),new FileSizeComparator(this));
				} else if(activity.sortOrder==2){
					Collections.sort(FileMapAdapter.getItems(),new FileDateComparator(this));
				}
			}
			// Code 4 is sent even when sortOrder matches none of the cases and nothing was sorted.
			activity.handler.sendEmptyMessage(4);
	}
}
