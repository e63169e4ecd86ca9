package cn.sydario.app.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * PopupKeyListener
 * 监听设置界面返回
 * @ClassName: PopupKeyListener
 *
 */
final class PopupKeyListener implements View.OnKeyListener {

	private SettingActivity currentActivity;
	PopupKeyListener(SettingActivity activity){
		currentActivity = activity;
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only ACTION_DOWN is handled, so a back press dismisses once and not again on key up.
		if(event.getAction() == KeyEvent.ACTION_DOWN){   
            //说明已经获取到key的dispatch事件了   
            switch(keyCode){   
            case KeyEvent.KEYCODE_BACK://处理返回键的按下事件   
                if (currentActivity.sortPopup != null) {
                	if (currentActivity.sortPopup.isShowing()){
                		currentActivity.sortPopup.dismiss();
                	}
                }   
                // Returning false leaves the back key unconsumed, so other handlers still receive
                // it.
                return false;   
            }   
        }   
		return false;   
	}

}
