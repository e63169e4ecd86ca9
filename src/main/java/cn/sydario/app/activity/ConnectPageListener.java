/*
 * Keeps the two tab headers in step with the ViewPager. On each page selection the selected tab
 * gets the blue background and white text and the other the white background and pageviewtitle
 * colour. Only the selected tab's indicator image stays visible.
 */
package cn.sydario.app.activity;

import android.graphics.Color;
import android.view.View;

import cn.zenbetro.xd0uf.R;

/**
 * ConnectPageListener
 * @ClassName: ConnectPageListener
 *
 */
public final class ConnectPageListener extends android.support.v4.view.ViewPager.SimpleOnPageChangeListener {
	
	private ConnectActivity currentActivity;
	public ConnectPageListener(ConnectActivity activity){
		currentActivity = activity;
	}


	@Override
	public final void onPageSelected(int index) {
		// Only pages 0 and 1 are handled; any other index leaves both tabs as they were.
		if(index == 0){
			currentActivity.firstTabText.setBackgroundResource(R.drawable.ty_lanseanniu);
			currentActivity.firstTabText.setTextColor(Color.WHITE);
			currentActivity.secondTabText.setBackgroundResource(R.drawable.ty_baiseanniu);
			currentActivity.secondTabText.setTextColor(currentActivity.getResources().getColor(R.color.pageviewtitle));
			
			currentActivity.tabImage1.setVisibility(View.VISIBLE);
			currentActivity.tabImage2.setVisibility(View.GONE);
		}else if(index == 1){
			currentActivity.secondTabText.setBackgroundResource(R.drawable.ty_lanseanniu);
			currentActivity.firstTabText.setTextColor(currentActivity.getResources().getColor(R.color.pageviewtitle));
			currentActivity.secondTabText.setTextColor(Color.WHITE);
			currentActivity.firstTabText.setBackgroundResource(R.drawable.ty_baiseanniu);
			
			currentActivity.tabImage2.setVisibility(View.VISIBLE);
			currentActivity.tabImage1.setVisibility(View.GONE);
		}
	}

}
