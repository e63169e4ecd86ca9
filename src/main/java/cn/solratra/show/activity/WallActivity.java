/*
 * Flattens the wall groups AdLoader copied at its last refresh into one row per ad, each paired
 * with its group, and shows them in a ListView. A row shows its progress bar while the ad's id is
 * a key of downloadingTasks. The screen does not listen for changes to that map, so rows reflect
 * it only when redrawn, for example by the refresh button.
 */
package cn.solratra.show.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import cn.solratra.base.BaseApplication;
import cn.solratra.show.bean.AdGroup;
import cn.solratra.show.bean.AdItem;
import cn.solratra.show.common.AdDownloadHelper;
import cn.solratra.show.common.AdLoader;
import cn.solratra.show.common.FileDownloader;
import cn.solratra.show.common.WallResources;
import cn.solratra.show.model.WallInfo;

/**
 * Stand-in for the ad network's wall (started with the extras "wallInfo" and "needScore"): it lists
 * the ads of the wall's groups, each with a download button that downloads the ad through
 * AdDownloadHelper. Its statics are shared with the download code.
 */
public class WallActivity extends Activity {

	/** The wall's downloaders. */
	public static List<FileDownloader> downloaders = Collections.synchronizedList(new ArrayList<FileDownloader>());
	/** Ad id -> bytes downloaded so far, for every ad being downloaded. */
	public static Map<String, Integer> downloadingTasks = new ConcurrentHashMap<String, Integer>();

	/**
	 * Parallel with rowItems: index i holds the group that the ad at index i came from, so a click
	 * can hand both to the download helper.
	 */
	private final List<AdGroup> rowGroups = new ArrayList<AdGroup>();
	private final List<AdItem> rowItems = new ArrayList<AdItem>();
	private WallResources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = WallResources.getInstance();
		res.init((BaseApplication) getApplicationContext());
		setContentView(res.getWallMainLayout());

		// The extra must be present; without it wallInfo is null and getTitle throws.
		WallInfo wallInfo = (WallInfo) getIntent().getSerializableExtra("wallInfo");
		((TextView) findViewById(res.getTitleCenter())).setText(wallInfo.getTitle());
		((TextView) findViewById(res.getCurGold())).setText("需要积分：" + getIntent().getIntExtra("needScore", 0));
		findViewById(res.getBackButton()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Null before AdLoader has refreshed once, in which case the list stays empty.
		List<AdGroup> groups = AdLoader.getInstance().getWallGroups();
		if (groups != null) {
			for (AdGroup group : groups) {
				// An ad listed in two groups gets two rows, one for each group.
				for (AdItem item : group.getItems()) {
					rowGroups.add(group);
					rowItems.add(item);
				}
			}
		}
		final BaseAdapter adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return rowItems.size();
			}

			@Override
			public Object getItem(int position) {
				return rowItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A row offered for reuse is filled again below; inflating with parent and false
				// lets the list size the row without attaching it.
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(res.getListItemLayout(), parent, false);
				AdItem item = rowItems.get(position);
				((TextView) row.findViewById(res.getListGoldText())).setText(item.getTitle());
				((TextView) row.findViewById(res.getListContent())).setText(item.getContent());
				if (item.getLocalIcon() != null) {
					((ImageView) row.findViewById(res.getListIcon())).setImageBitmap(BitmapFactory.decodeFile(item.getLocalIcon()));
				}
				ProgressBar progress = (ProgressBar) row.findViewById(res.getListDownloadProgress());
				// Only the presence of the ad's id matters here, not its byte count, so a download
				// at 0 bytes already shows the bar.
				progress.setVisibility(downloadingTasks.containsKey(item.getId()) ? View.VISIBLE : View.GONE);
				row.findViewById(res.getListShow()).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per row, and the row lists do not change after
						// onCreate, so the index still names the same ad and group when clicked.
						AdDownloadHelper.openOrDownloadAd(WallActivity.this, rowGroups.get(position), rowItems.get(position), true);
					}
				});
				return row;
			}
		};
		((ListView) findViewById(res.getListView())).setAdapter(adapter);
		findViewById(res.getRefreshButton()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Redraws the rows so their progress bars match downloadingTasks now; the row
				// lists themselves are not rebuilt.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
