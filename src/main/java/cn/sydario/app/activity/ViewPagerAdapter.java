package cn.sydario.app.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * viewPager的适配器
 * ViewPagerAdapter
 * @ClassName: ViewPagerAdapter
 *
 */
public final class ViewPagerAdapter extends android.support.v4.view.PagerAdapter {

	private ConnectActivity currentActivity;
	private List views;
	
	public ViewPagerAdapter(ConnectActivity activity,List views){
		currentActivity = activity;
		this.views = views;
	}
	
	@Override
	public final int getCount() {
		return views.size();
	}

	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewGroup)container).removeView((View)views.get(position));
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Adds the page view at index 0 and returns the view itself. isViewFromObject then recognises
	 * it by identity.
	 */
	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewGroup)container).addView((View)views.get(position),0);
		return views.get(position);
	}

}
