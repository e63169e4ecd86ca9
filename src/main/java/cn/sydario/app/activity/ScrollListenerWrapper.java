/*
 * Wraps a PopupWindow's scroll listener and forwards scroll changes only while the popup's anchor
 * view is still reachable. The anchor is read by reflection through the given Field, which must
 * hold a WeakReference<View> and be accessible.
 */
package cn.sydario.app.activity;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * ScrollListenerWrapper
 * 仅在popupWindow的锚点视图仍存在时转发滚动事件
 * @ClassName: ScrollListenerWrapper
 *
 */
final class ScrollListenerWrapper implements ViewTreeObserver.OnScrollChangedListener {

	private ContentActivity currentActivity;
	private final Field field;
	private final PopupWindow window;
	private final ViewTreeObserver.OnScrollChangedListener listener;
	ScrollListenerWrapper(ContentActivity activity,Field field,PopupWindow window,ViewTreeObserver.OnScrollChangedListener listener){
		currentActivity = activity;
		this.field = field;
		this.window = window;
		this.listener = listener;
	}
	
	@Override
	public final void onScrollChanged() {
		try {
			// A null reference or a cleared referent drops the event; an access failure is printed
			// and the event is dropped as well.
			final WeakReference<View> anchor = (WeakReference<View>)field.get(window);
			if (anchor != null && anchor.get() != null) {
				listener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

}
