/*
 * Switches the activity's pager to the fixed page index given when this click listener was built.
 */
package cn.sydario.app.activity;

import android.view.View;

final class PageClickListener implements View.OnClickListener{
	private CannotLookActivity activity;
	private int index=0;

	public PageClickListener(CannotLookActivity activity, int i) {
		this.activity=activity;
		this.index=i; 
	}
	@Override
	public final void onClick(View v) {
		activity.viewPager.setCurrentItem(index);    
	}
	
}
