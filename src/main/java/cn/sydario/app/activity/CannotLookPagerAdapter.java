/*
 * Feeds a fixed list of already built page views to a ViewPager; each view is attached to the
 * container when the pager asks for its page and detached when the page is discarded, so the
 * adapter creates and caches nothing itself.
 */
package cn.sydario.app.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Each page view is its own key: instantiateItem returns the view and isViewFromObject compares by identity.
 */
public final class CannotLookPagerAdapter extends PagerAdapter{
	private List views;
	private CannotLookActivity activity;
	
	public CannotLookPagerAdapter(CannotLookActivity activity, List views) {
		super();
		this.activity=activity;
		this.views = views;
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) views.get(position));
	}

	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewGroup) container).addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
}
