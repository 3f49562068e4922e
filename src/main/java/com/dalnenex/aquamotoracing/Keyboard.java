/*
 * Tracks and toggles the soft keyboard for a single view that is held in static state. SetView
 * must run before any other method, because each of them dereferences m_view. Open and Close work
 * through InputMethodManager and update the active flag. While it is registered, the layout
 * listener also updates the flag from the visible frame height.
 */
package com.dalnenex.aquamotoracing;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

public class Keyboard {
	
	
	private static View m_view = null;
	private static boolean active = false;
	
	// Treats the keyboard as shown when the visible frame is more than 128 pixels shorter than the root view
	private static ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			m_view.getWindowVisibleDisplayFrame(r);
			int height = m_view.getRootView().getHeight();
			// For example, a root height of 1920 with a visible frame of 1080 gives a difference
			// of 840, which is more than 128, so the keyboard counts as active.
			SetActive((height - (r.bottom - r.top) > 128));
		}
	};
	
	public static void ListenOnKeyboard() {
		m_view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
	}
	
	public static void StopListenOnKeyboard() {
		// Removal only works because this is the same listener instance that ListenOnKeyboard
		// registered.
		m_view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
	}
	
	public static void SetView(View view) {
		m_view = view;
	}
	
	public static void Open() {
		// toggleSoftInput flips the keyboard's state, so the flag check stops a second call from
		// hiding a keyboard that is already shown.
		if (!IsActive()) {
			InputMethodManager mgr = GetManager();
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			SetActive(true);
		}
	}
	
	public static void Close() {
		if (IsActive()) {
			InputMethodManager mgr = GetManager();
			mgr.hideSoftInputFromWindow(m_view.getWindowToken(), 0);
			SetActive(false);
		}
	}
	
	public static void SetActive(boolean is_active) {
		active = is_active;
	}
	
	public static boolean IsActive() {
		return active;
	}
	
	private static InputMethodManager GetManager() {
		return (InputMethodManager)App.context().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

}
