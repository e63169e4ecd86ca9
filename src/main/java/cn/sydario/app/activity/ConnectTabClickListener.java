package cn.sydario.app.activity;

import android.view.View;

final class ConnectTabClickListener implements View.OnClickListener {
	private ConnectActivity currentActivity;
	private int index = 0;
	public ConnectTabClickListener(ConnectActivity activity,int i){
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
