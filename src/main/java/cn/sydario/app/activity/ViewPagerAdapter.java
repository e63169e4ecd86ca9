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
public final class ViewPagerAdapter extends android.support.v4.view.e {

	private ConnectActivity currentActivity;
	private List views;
	
	public ViewPagerAdapter(ConnectActivity activity,List params1){
		currentActivity = activity;
		views = params1;
	}
	
	@Override
	public final int a() {
		return views.size();
	}

	@Override
	public final void a(View container, int position) {
		((ViewGroup)container).removeView((View)views.get(position));
	}

	@Override
	public final boolean a(View arg0, Object arg1) {
		return arg0 == (arg1);
	}

	/**
	 * Adds the page view at index 0 and returns the view itself. a(View, Object) then recognises
	 * it by identity.
	 */
	@Override
	public final Object b(View container, int position) {
		((ViewGroup)container).addView((View)views.get(position),0);
		return views.get(position);
	}

}
