/*
 * Background search that collects each entry of items whose getArtist value contains the keyword,
 * ignoring case, then sends code 2 so the results are displayed.
 */
package cn.sydario.app.activity;

/**
 * 根据输入的关键字进行搜索（不区分大小写）
 * 
 */
final class ClassifySearchThread extends Thread {
	
	private ClassifyActivity activity;
	private final String keyword;

	ClassifySearchThread(ClassifyActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public final void run() {
		// Cleared first so that matches from an earlier keyword do not remain.
		activity.searchResults.clear();
		for (int i = 0; i < activity.items.size(); i++) {
			if (activity.items.get(i).getArtist().toLowerCase().contains(this.keyword.toLowerCase())) {
				activity.searchResults.add(activity.items.get(i));
			}
		}
		activity.handler.sendEmptyMessage(2);
	}
}
