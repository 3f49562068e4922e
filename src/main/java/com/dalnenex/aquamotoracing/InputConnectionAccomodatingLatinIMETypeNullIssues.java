/*
 * Supplies an input connection for a view. From API 14, getEditable returns one reused
 * placeholder-keeping Editable with the cursor placed after its placeholder. On API 14 to 18, a
 * one-character backspace is turned into DEL key down and up events instead of a text deletion.
 */
package com.dalnenex.aquamotoracing;

import android.os.Build;
import android.text.Editable;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class InputConnectionAccomodatingLatinIMETypeNullIssues extends BaseInputConnection {
	
	/**
	 * This is created on the first getEditable call and returned on every later call.
	 */
	Editable myEditable = null;
	
	public InputConnectionAccomodatingLatinIMETypeNullIssues(View targetView, boolean fullEditor) {
		
		super(targetView, fullEditor);
		
	}
	
	@Override
	public Editable getEditable() {
		// keep one placeholder character in the editable
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { // Android 4.0
			if (myEditable == null) {
				myEditable = new EditableAccomodatingLatinIMETypeNullIssues(EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER);
				// Putting the cursor at 1, after the placeholder, leaves a character before the
				// cursor for a backspace to delete.
				Selection.setSelection(myEditable, 1);
			} else {
				if (myEditable.length() == 0) {
					myEditable.append(EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER);
					Selection.setSelection(myEditable, 1);
				}
			}
			return myEditable;
		} else {
			return super.getEditable();
		}
		 
	}
	
	
	@Override
	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		
		// Because of the && short-circuit, the UP event is sent only if the DOWN event returned
		// true. All other deletions, and all deletions on other API levels, use the default
		// handling.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && 
				Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT &&
				beforeLength == 1 && afterLength == 0) {
			// simulate a KEYCODE_DEL press
			return super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_DEL)) &&
					super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
					KeyEvent.KEYCODE_DEL));
		} else {
			return super.deleteSurroundingText(beforeLength, afterLength);
		}
		
	}
	
}
