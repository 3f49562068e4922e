/*
 * Turns Android key events into engine key input. The action becomes an INPUT_KEY_* type, and then
 * the key code is sent as a KEY_* value, ignored, or converted to a character code. startListening
 * creates the EditText that this listener is attached to, and stopListening drops the reference to
 * it. The text watcher on that field only logs.
 */
package com.dalnenex.aquamotoracing;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

public class KeyEventListener implements View.OnKeyListener {
	
	private Engine engine;
	
	private EditText text = null;
	
	
	public KeyEventListener(Engine eng) {
		engine = eng;
	}
	
	public void startListening() {
		text = new EditText(App.context());
		text.addTextChangedListener(new OnTextChange());
		text.setOnKeyListener(this);
	}
	
	public void stopListening() {
		text = null;
	}
	
	@Override
	public boolean onKey(View view, int key, KeyEvent event) {
		// Whatever catchKeyEvent returns, onKey reports false, so Android still applies its own
		// handling to every key.
		Log.i("key", "KEY");
		catchKeyEvent(event);
		
		return false;
	}
	
	private boolean catchKeyEvent(KeyEvent ev) {
		// Events carrying FLAG_WOKE_HERE are dropped without reaching the engine.
		if ((ev.getFlags() & KeyEvent.FLAG_WOKE_HERE) != 0) {
			return false;
		}
		
		boolean consumed = true;
		
		// An action that is none of the three cases below is sent as INPUT_KEY_DOWN.
		int action = Engine.INPUT_KEY_DOWN;
		
		switch(ev.getAction()) {
		case KeyEvent.ACTION_DOWN:
			action = Engine.INPUT_KEY_DOWN;
			break;
			
		case KeyEvent.ACTION_UP:
			action = Engine.INPUT_KEY_UP;
			break;
			
		case KeyEvent.ACTION_MULTIPLE:
			action = Engine.INPUT_KEY_MULTIPLE;
			break;
		}
		
		switch (ev.getKeyCode()) {
		case KeyEvent.KEYCODE_HOME:
			engine.addKeyInput(action, Engine.KEY_HOME, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_BACK:
			engine.addKeyInput(action, Engine.KEY_BACK, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_MENU:
			engine.addKeyInput(action, Engine.KEY_MENU, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_DPAD_UP:
			engine.addKeyInput(action, Engine.KEY_PAD_UP, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_DPAD_DOWN:
			engine.addKeyInput(action, Engine.KEY_PAD_DOWN, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_DPAD_LEFT:
			engine.addKeyInput(action, Engine.KEY_PAD_LEFT, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			engine.addKeyInput(action, Engine.KEY_PAD_RIGHT, ev.getRepeatCount());
			break;
			
		case KeyEvent.KEYCODE_VOLUME_UP:
			engine.addKeyInput(action, Engine.KEY_VOLUME_UP, ev.getRepeatCount());
			// Volume keys are still sent to the engine but are reported as not consumed.
			consumed = false;
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			engine.addKeyInput(action, Engine.KEY_VOLUME_DOWN, ev.getRepeatCount());
			consumed = false;
			break;
			
		case KeyEvent.KEYCODE_POWER:
			engine.addKeyInput(action, Engine.KEY_POWER, ev.getRepeatCount());
			break;
			
		// These keys are returned unhandled and nothing is sent to the engine.
		case KeyEvent.KEYCODE_CALL:
		case KeyEvent.KEYCODE_ENDCALL:
		case KeyEvent.KEYCODE_CLEAR:
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
		case KeyEvent.KEYCODE_SHIFT_LEFT:
		case KeyEvent.KEYCODE_SHIFT_RIGHT:
		case KeyEvent.KEYCODE_TAB:
		case KeyEvent.KEYCODE_SYM:
		case KeyEvent.KEYCODE_EXPLORER:
		case KeyEvent.KEYCODE_ENVELOPE:
			return false;
			
		default:
			int result;
			if (ev.getAction() == KeyEvent.ACTION_MULTIPLE && ev.getCharacters() != null) {
				// Multi-character events carry their text in getCharacters, and only its first
				// character is sent. A held key's repeats carry none and are sent as its character.
				result = ev.getCharacters().charAt(0);
			} else {
				// Passing a nonzero meta state lets modifiers such as Shift change the character.
				// getUnicodeChar returns 0 for keys that produce no character, and that 0 is still
				// sent.
				int meta = ev.getMetaState();
				if (meta != 0) {
					result = ev.getUnicodeChar(meta);
				} else {
					result = ev.getUnicodeChar();
				}
			}
			
			// The placeholder character is swallowed here without reaching the engine. A typed "/"
			// is swallowed the same way.
			if (result == EditableAccomodatingLatinIMETypeNullIssues.ONE_UNPROCESSED_CHARACTER.charAt(0)) {
				return true;
			}
			
			// Delete and Enter are forced to the ASCII codes 8 (backspace) and 10 (line feed),
			// replacing whatever getUnicodeChar produced.
			switch (ev.getKeyCode()) {
			case  KeyEvent.KEYCODE_DEL:
				result = 8;
				break;
				
			case KeyEvent.KEYCODE_ENTER:
				result = 10;
				break;
				
			}
			
			engine.addKeyInput(action, result, ev.getRepeatCount());
		}
		
		return consumed;
	}
	
	private class OnTextChange implements TextWatcher {

		@Override
		public void afterTextChanged(Editable e) {
			Log.i("WATCHER", "AFTER");
			return;
		}
	
		@Override
		public void beforeTextChanged(CharSequence seq, int start, int count, int after) {
			Log.i("WATCHER", "BEFORE");
			return;
		}
	
		@Override
		public void onTextChanged(CharSequence seq, int start, int before, int count) {
			Log.i("WATCHER", "ON " + seq.toString());
			return;
		}
		
	}

}
