package cn.sydario.app.activity;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
	private ConnectActivity currentActivity;
	private int index = 0;
	public ItemClickListener(ConnectActivity activity,int i){
		currentActivity = activity;
		index = i;
	}

	/**
	 * Each instance carries one fixed index, which is passed unchanged to viewPager.setCurrentItem on every
	 * click.
	 */
	@Override
	public final void onClick(View v) {
		currentActivity.viewPager.setCurrentItem(index);
		
	}
	
}
