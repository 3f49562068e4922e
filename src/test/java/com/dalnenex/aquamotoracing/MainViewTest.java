/*
 * Drives MainView's renderer callbacks, input connection and editable, and the static Keyboard
 * helper directly. It checks the engine calls and keyboard state that each one produces.
 */
package com.dalnenex.aquamotoracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainViewTest extends GameTestBase {

	@Test
	public void rendererDrawsThroughEngine() {
		launch();
		MainView view = view();
		ShadowEngine.reset();
		view.onSurfaceCreated(null, null);
		// onSurfaceChanged adds nothing to the expected calls.
		view.onSurfaceChanged(null, 470, 320);
		view.onDrawFrame(null);
		view.onDrawFrame(null);
		view.surfaceDestroyed(view.getHolder());
		assertEquals(Arrays.asList("setGraphics", "initGraphics", "preDraw", "draw", "preDraw", "draw",
				"releaseGraphics"), names());
		// The values match the EGL chooser in the constructor: 565 colour format, 16-bit depth, no
		// multisampling.
		assertEquals(Arrays.asList("setGraphics", PixelFormat.RGB_565, 16, 0), Arrays.asList(ShadowEngine.calls.get(0)));
	}

	@Test
	public void typedTextReachesEngineAsKeysAndLeavesPlaceholder() {
		launch();
		MainView view = view();
		EditorInfo info = new EditorInfo();
		BaseInputConnection connection = (BaseInputConnection) view.onCreateInputConnection(info);
		assertEquals(InputType.TYPE_NULL, info.inputType);
		assertTrue(view.onCheckIsTextEditor() && view.isFocusableInTouchMode());
		ShadowEngine.reset();
		// One committed character arrives as a down and an up of that character, while longer text
		// arrives as one multiple event per character. Either way the editable is left holding the
		// placeholder "/".
		connection.commitText("x", 1);
		connection.commitText("hi", 1);
		idle();
		assertEquals(Arrays.asList(event(Engine.INPUT_KEY_DOWN, 'x'), event(Engine.INPUT_KEY_UP, 'x'),
				event(Engine.INPUT_KEY_MULTIPLE, 'h'), event(Engine.INPUT_KEY_MULTIPLE, 'i')), events(1, 2));
		assertEquals("/", connection.getEditable().toString());
	}

	@Test
	public void editableHoldsOnlyNewTextOrThePlaceholder() {
		EditableAccomodatingLatinIMETypeNullIssues editable = new EditableAccomodatingLatinIMETypeNullIssues("/");
		// Inserting after the placeholder replaces it, so the result holds only the new text.
		editable.replace(1, 1, "abc", 0, 3);
		assertEquals("abc", editable.toString());
		// Deleting "c" leaves the placeholder rather than "ab", so no earlier text stays in the
		// editable.
		editable.replace(2, 3, "", 0, 0);
		assertEquals("/", editable.toString());
	}

	@Test
	public void keyboardOpensClosesAndFollowsLayout() {
		launch();
		InputMethodManager input = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		Keyboard.Open();
		assertTrue(Keyboard.IsActive() && shadowOf(input).isSoftInputVisible());
		Keyboard.Close();
		assertFalse(Keyboard.IsActive() || shadowOf(input).isSoftInputVisible());

		final int[] visible = { 872 };
		View root = new View(RuntimeEnvironment.getApplication()) {
			@Override
			public void getWindowVisibleDisplayFrame(Rect frame) {
				frame.set(0, 0, 320, visible[0]);
			}
		};
		// The root is 1000 px tall, and the overridden frame reports 872 or 871 px of it visible.
		root.layout(0, 0, 320, 1000);
		Keyboard.SetView(root);
		Keyboard.ListenOnKeyboard();
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		// 128 px hidden (1000 - 872) counts as no keyboard; at 129 px hidden, the next layout
		// marks it active.
		assertFalse(Keyboard.IsActive());
		visible[0] = 871;
		root.getViewTreeObserver().dispatchOnGlobalLayout();
		assertTrue(Keyboard.IsActive());
		Keyboard.StopListenOnKeyboard();
	}
}
