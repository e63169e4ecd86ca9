/*
 * Filters activity.items into pendingItems by a case-insensitive substring match on artist, off
 * the calling thread, then posts message 12; the query ab matches Cabin.
 */
package cn.sydario.app.activity;

final class SearchThread extends Thread{
	
	private ContentActivity activity;
	private final String query;
	
	SearchThread(ContentActivity activity, String query) {
		this.activity=activity;
		this.query = query;
	}

	@Override
	public final void run() {
		activity.pendingItems.clear();
		for (int i = 0; i < activity.items.size(); i++) {
			final String name = activity.items.get(i).getArtist();
			if (name.toLowerCase().contains(query.toLowerCase())) {
				activity.pendingItems.add(activity.items.get(i));
			}
		}

		activity.handler.sendEmptyMessage(12);
	}
	
}
