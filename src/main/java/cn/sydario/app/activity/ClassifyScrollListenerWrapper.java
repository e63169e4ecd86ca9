/*
 * Wraps a popup's scroll-changed listener so it runs only while the popup still holds a live weak
 * reference, which is read by reflection from a field the caller supplies.
 */
package cn.sydario.app.activity;

import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

final class ClassifyScrollListenerWrapper implements OnScrollChangedListener {
	private final OnScrollChangedListener listener;
	private final Field field;
	private final PopupWindow window;
	private ClassifyActivity activity;

	ClassifyScrollListenerWrapper(ClassifyActivity activity,Field field, PopupWindow window, OnScrollChangedListener listener) {
		this.activity=activity;
		this.field = field;
		this.window = window;
		this.listener = listener;
	}

	@Override
	public final void onScrollChanged() {
		try {
			// If the field is not accessible, the IllegalAccessException is only printed and this
			// scroll event is dropped.
			WeakReference<?> ref = (WeakReference<?>) this.field.get(this.window);
			if (ref != null && ref.get() != null) {
				this.listener.onScrollChanged();
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
