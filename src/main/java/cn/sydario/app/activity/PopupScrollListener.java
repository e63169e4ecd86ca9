/*
 * Wraps another scroll listener and forwards scroll changes only while a WeakReference, read by
 * reflection from the given PopupWindow, is set and its referent is still alive.
 */
package cn.sydario.app.activity;

import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 仅当弹出窗口中通过反射读取的引用仍然有效时，才转发滚动事件
 *
 */
final class PopupScrollListener implements ViewTreeObserver.OnScrollChangedListener {
	
	/**
	 * Read on every scroll, this field must already be accessible and must hold a WeakReference,
	 * or the cast throws.
	 */
	private final Field scrollField;
	private final PopupWindow popupWindow;
	private final ViewTreeObserver.OnScrollChangedListener listener;
	private NotesActivity activity;
	PopupScrollListener(NotesActivity activity, Field scrollField, PopupWindow popupWindow, ViewTreeObserver.OnScrollChangedListener listener) {
		this.activity = activity;
		this.scrollField = scrollField;
		this.popupWindow = popupWindow;
		this.listener = listener;
	}


	@Override
	public final void onScrollChanged() {
		try {
			WeakReference wr = (WeakReference)scrollField.get(popupWindow);
			if (wr != null && wr.get() != null)
				listener.onScrollChanged();
		} catch (IllegalAccessException e) {
			// An access failure is printed and that scroll event is not forwarded.
			e.printStackTrace();
		}
	}
}
