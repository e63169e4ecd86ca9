package cn.solratra.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.solratra.show.bean.AdInfo;
import cn.solratra.show.bean.AdItem;

/**
 * Stand-in for the ad network's banner view: it shows the title of its ad, the ads taking turns
 * every five seconds while not paused, or the ad spot's own title while it has no ad.
 */
public class ShowView extends TextView {

	private static final long TURN_MILLIS = 5000;

	private AdInfo adInfo;
	private List<AdItem> ads = new ArrayList<AdItem>();
	private int index;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (ads.size() > 1) {
				index = (index + 1) % ads.size();
				show();
			}
			postDelayed(this, TURN_MILLIS);
		}
	};

	public ShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
		show();
	}

	public void setAds(List<AdItem> ads) {
		this.ads = ads;
		index = 0;
		show();
	}

	public void setPaused(boolean paused) {
		removeCallbacks(turn);
		if (!paused) {
			postDelayed(turn, TURN_MILLIS);
		}
	}

	private void show() {
		if (!ads.isEmpty()) {
			setText(ads.get(index).getTitle());
		} else if (adInfo != null) {
			setText(adInfo.getTitle());
		}
	}
}
