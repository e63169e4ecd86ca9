/*
 * Restyles the two tab labels and their images when the pager selects page 0 or 1; any other
 * position changes nothing.
 */
package cn.sydario.app.activity;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.zenbetro.xd0uf.R;

public final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener{
	private CannotLookActivity activity;
	
	public TabPageChangeListener(CannotLookActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onPageSelected(int position) {
		// The selected tab gets the ty_lanseanniu background and white text, the other tab gets
		// ty_baiseanniu with the pageviewtitle colour, and only the selected tab's image stays
		// visible.
		if(position==0){
			activity.firstText.setBackgroundResource(R.drawable.ty_lanseanniu);
			activity.firstText.setTextColor(Color.WHITE);
			activity.secondText.setBackgroundResource(R.drawable.ty_baiseanniu);
			activity.secondText.setTextColor(activity.getResources().getColor(R.color.pageviewtitle));
			activity.firstImage.setVisibility(View.VISIBLE);
			activity.secondImage.setVisibility(View.GONE);
		}else if(position==1){
			activity.secondText.setBackgroundResource(R.drawable.ty_lanseanniu);
			activity.firstText.setTextColor(activity.getResources().getColor(R.color.pageviewtitle));
			activity.secondText.setTextColor(Color.WHITE);
			activity.firstText.setBackgroundResource(R.drawable.ty_baiseanniu);
			activity.secondImage.setVisibility(View.VISIBLE);
			activity.firstImage.setVisibility(View.GONE);
		}
	}
	
	
}
