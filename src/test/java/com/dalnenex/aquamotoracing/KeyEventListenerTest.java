/*
 * Calls the view's key listener directly. Every key, whatever its action, comes back unconsumed.
 * The engine gets back, shifted Q, enter and a multiple-A event, but nothing for tab.
 */
package com.dalnenex.aquamotoracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;

public class KeyEventListenerTest extends GameTestBase {

	@Test
	public void forwardsKeysOfItsViewToEngineAndLeavesThemToTheView() throws Exception {
		launch();
		KeyEventListener listener = (KeyEventListener) field("key_listener").get(null);
		View view = view();
		// Drops the calls made by launch, so only the keys below are compared.
		ShadowEngine.reset();
		assertFalse(listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(listener.onKey(view, KeyEvent.KEYCODE_Q,
				new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q, 0, KeyEvent.META_SHIFT_ON)));
		assertFalse(listener.onKey(view, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
		assertFalse(listener.onKey(view, KeyEvent.KEYCODE_TAB, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_TAB)));
		assertFalse(listener.onKey(view, KeyEvent.KEYCODE_A, new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3)));
		// Each string holds the input kind and the key value; enter arrives as 10, and the
		// unshifted multiple A as lowercase 'a'.
		assertEquals(Arrays.asList(event(Engine.INPUT_KEY_DOWN, Engine.KEY_BACK), event(Engine.INPUT_KEY_UP, 'Q'),
				event(Engine.INPUT_KEY_DOWN, 10), event(Engine.INPUT_KEY_MULTIPLE, 'a')), events(1, 2));
	}
}
